/*
 * Sets the save dialog's progress on the main thread; at 100, once every frame is saved, it starts
 * an ImageLoader on the first frame with the fragment as its listener.
 */
package com.ixdevo.gif.ui.editor.tools;

import com.ixdevo.gif.core.trimmer.ImageLoader;

final class CropProgressRunnable implements Runnable {
    final CropFragment fragment;
    final int progress;

    CropProgressRunnable(CropFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public final void run() {
        fragment.progressDialog.setProgress(progress);
        if (progress == 100) {
            new ImageLoader(fragment).load(fragment.activity, fragment.paths.get(0));
        }
    }
}
