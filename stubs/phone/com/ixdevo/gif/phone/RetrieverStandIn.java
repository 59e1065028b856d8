/*
 * Stands in for the phone's video decoding behind MediaMetadataRetriever, which Robolectric answers only with what a
 * test adds: for an MP4 file, the duration comes from the file's own boxes (Mp4) and a frame at any time is a plain
 * frame of the video's picture size (VideoStandIn.frame); no picture is decoded. What a test adds still comes first.
 * Registered for every test and the start by robolectric.properties.
 */
package com.ixdevo.gif.phone;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class RetrieverStandIn extends ShadowMediaMetadataRetriever {
    private Mp4 movie;

    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        movie = Mp4.read(new File(path));
    }

    @Implementation
    protected String extractMetadata(int key) {
        String added = super.extractMetadata(key);
        if (added == null && movie != null && movie.width > 0 && key == MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return String.valueOf(movie.durationMs);
        }
        return added;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap added = super.getFrameAtTime(timeUs, option);
        return added == null && movie != null && movie.width > 0 ? VideoStandIn.frame(movie.width, movie.height) : added;
    }
}
