/*
 * Moves the rotate preview forward one frame, wrapping to 0 after lastIndex, then reposts itself
 * after delayTime. One post keeps the frames cycling until removeCallbacks stops it.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.BitmapFactory;

final class RotatePlaybackRunnable implements Runnable {
    final RotateFragment fragment;

    RotatePlaybackRunnable(RotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Advance to the next frame, wrapping around after the last one
        if (fragment.currentIndex < fragment.lastIndex) {
            fragment.currentIndex = 1 + fragment.currentIndex;
        } else {
            fragment.currentIndex = 0;
        }
        // With lastIndex 3 the index runs 0, 1, 2, 3, 0, and each step decodes that frame's file
        // again.
        fragment.currentBitmap = BitmapFactory.decodeFile(fragment.paths.get(fragment.currentIndex));
        fragment.cropImageView.setImage(fragment.currentBitmap, fragment);
        fragment.handler.postDelayed(fragment.playbackTask, fragment.delayTime);
    }
}
