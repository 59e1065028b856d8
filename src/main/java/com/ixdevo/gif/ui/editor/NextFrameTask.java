/*
 * Runs on the main thread after a frame is handed off for saving. It arms a capture and loads the
 * frame after the given index, so the save moves on one frame.
 */
package com.ixdevo.gif.ui.editor;

final class NextFrameTask implements Runnable {
    final SaveFrameListener listener;
    final int index;

    NextFrameTask(SaveFrameListener frameListener, int frameIndex) {
        listener = frameListener;
        index = frameIndex;
    }

    @Override
    public final void run() {
        listener.fragment.frameSequence.capturePending = true;
        listener.fragment.player.loadImage(listener.fragment.paths.get(index + 1));
    }
}
