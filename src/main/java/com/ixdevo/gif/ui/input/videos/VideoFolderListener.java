/*
 * Callbacks from the folder list to its host: a folder was chosen, and a request to apply a
 * previously chosen folder.
 */
package com.ixdevo.gif.ui.input.videos;

interface VideoFolderListener {
    void onFolderSelected(String folder);

    void restoreSelectedFolder();
}
