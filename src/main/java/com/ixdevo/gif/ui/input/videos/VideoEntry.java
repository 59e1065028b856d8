/*
 * Holds a video's file path and its duration text as read from the media store; VideoAdapter
 * parses the duration as milliseconds.
 */
package com.ixdevo.gif.ui.input.videos;

public final class VideoEntry {
    String path;
    String duration;

    VideoEntry(String path, String duration) {
        this.path = path;
        this.duration = duration;
    }
}
