/*
 * Runs on the main executor after each saved frame and sets the dialog to the share of frames
 * saved. On the first run that reaches 100%, it sorts the paths, turns the delay sum into an
 * average and reports once.
 */
package com.ixdevo.gif.core.download;

import com.ixdevo.gif.util.PathComparator;

import java.util.Collections;

final class ProgressRunnable implements Runnable {
    ProgressRunnable(FrameExtractor owner) {
        this.owner = owner;
    }

    public final void run() {
        // Integer percent: 3 of 4 frames gives 75, and only all frames saved gives 100.
        int percent = owner.framePaths.size() * 100 / owner.frameNum;
        owner.progressDialog.setProgress(percent);
        if (!owner.done && percent == 100) {
            owner.done = true;
            Collections.sort(owner.framePaths, new PathComparator());
            owner.progressDialog.dialog.dismiss();
            owner.totalDelay = owner.totalDelay / owner.frameNum;
            owner.callback.onFramesReady(owner.framePaths, owner.totalDelay);
        }
    }

    final FrameExtractor owner;
}
