/*
 * Animates the head to the left edge over 500 ms in 5 ms ticks, swinging around x 0 by the damped
 * offset.
 */
package com.ixdevo.gif.ui.record;

import android.os.CountDownTimer;

final class SnapLeftTimer extends CountDownTimer {
    final OverlayController overlay;
    final int distance;

    SnapLeftTimer(OverlayController overlay, int x) {
        super(500, 5);
        this.overlay = overlay;
        this.distance = x;
    }

    @Override public final void onTick(long millisUntilFinished) {
        // Elapsed ticks, from 0 up to about 100; at tick 0 x is minus distance, e.g. -780 after a
        // release at rawX 300 on a 1080 px screen.
        long tick = (500 - millisUntilFinished) / 5;
        overlay.chatHeadParams.x = 0 - (int) OverlayController.dampedOffset(tick, distance);
        overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
    }

    @Override public final void onFinish() {
        overlay.chatHeadParams.x = 0;
        overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
    }
}
