/*
 * One crop-preview step: advances currentIndex, wrapping from lastIndex to 0, decodes that frame
 * from disk, hands it to the crop view with the fragment as load callback, and reposts itself
 * after delayTime.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.BitmapFactory;

final class CropPlaybackRunnable implements Runnable {
    final CropFragment fragment;

    CropPlaybackRunnable(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.currentIndex < fragment.lastIndex)
            fragment.currentIndex = fragment.currentIndex + 1;
        else
            fragment.currentIndex = 0;
        fragment.bitmap = BitmapFactory.decodeFile(fragment.paths.get(fragment.currentIndex));
        fragment.cropView.setImage(fragment.bitmap, fragment);
        fragment.handler.postDelayed(fragment.playbackRunnable, fragment.delayTime);
    }
}
