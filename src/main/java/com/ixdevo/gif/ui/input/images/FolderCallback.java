/*
 * Lets the folder list tell its host that a folder was tapped or that the list view is ready.
 */
package com.ixdevo.gif.ui.input.images;

interface FolderCallback {
    void onFolderSelected(String folder);

    void onFolderReady();
}
