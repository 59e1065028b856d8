/*
 * One playback step for ControlFragment: advances currentIndex, wrapping from lastIndex to 0,
 * shows that frame so both bar and callback update, and reposts itself after delayTime until
 * removed.
 */
package com.ixdevo.gif.ui.editor;

final class PlaybackRunnable implements Runnable {
    final ControlFragment fragment;

    PlaybackRunnable(ControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.currentIndex < fragment.lastIndex)
            fragment.currentIndex = fragment.currentIndex + 1;
        else
            fragment.currentIndex = 0;
        fragment.showFrame(fragment.currentIndex, 4);
        fragment.handler.postDelayed(fragment.playbackRunnable, fragment.delayTime);
    }
}
