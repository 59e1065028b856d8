/*
 * On each decoded frame, sends the player's current position in milliseconds to the trimmer's
 * position listener.
 */
package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.core.decoder.FrameListener;

final class FramePositionListener implements FrameListener {
    final VideoTrimmer trimmer;

    FramePositionListener(VideoTrimmer t) {
        trimmer = t;
    }

    @Override
    public final void onFrame() {
        trimmer.positionListener.onPositionChanged(trimmer.mediaPlayer.getPositionMs());
    }
}
