/*
 * Callback to the host with the file path of the video the user tapped.
 */
package com.ixdevo.gif.ui.input.videos;

interface VideoPickListener {
    void onVideoPicked(String path);
}
