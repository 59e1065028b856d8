/*
 * Animates the head to the right edge, x equal to screen width minus head width, over 500 ms,
 * offset by the damped value.
 */
package com.ixdevo.gif.ui.record;

import android.os.CountDownTimer;

final class SnapRightTimer extends CountDownTimer {
    final OverlayController overlay;
    final int distance;

    SnapRightTimer(OverlayController overlay, int x) {
        super(500, 5);
        this.overlay = overlay;
        this.distance = x;
    }

    @Override public final void onTick(long millisUntilFinished) {
        long tick = (500 - millisUntilFinished) / 5;
        // Starts distance past the resting x: width 1080, head 168 and a release at rawX 900 give
        // 1812 at tick 0, settling toward 912, which onFinish sets exactly.
        overlay.chatHeadParams.x = ((int) OverlayController.dampedOffset(tick, distance) + overlay.screenSize.x)
                        - overlay.chatHead.getWidth();
        overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
    }

    @Override public final void onFinish() {
        overlay.chatHeadParams.x = overlay.screenSize.x - overlay.chatHead.getWidth();
        overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
    }
}
