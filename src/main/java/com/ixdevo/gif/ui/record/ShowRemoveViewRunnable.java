/*
 * Runs when a press lasts 600 ms: marks the listener as long pressed and shows the remove view
 * centred at the bottom, above the bottom margin.
 */
package com.ixdevo.gif.ui.record;

import android.view.View;

final class ShowRemoveViewRunnable implements Runnable {
    final ChatHeadTouchListener touchListener;

    ShowRemoveViewRunnable(ChatHeadTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override public final void run() {
        touchListener.longPressed = true;
        touchListener.overlay.removeView.setVisibility(View.VISIBLE);
        // On a 1080 px wide screen a 200 px wide remove view goes to x 440.
        int x = (touchListener.overlay.screenSize.x - touchListener.overlay.removeView.getWidth()) / 2;
        int y = touchListener.overlay.screenSize.y - (touchListener.overlay.removeView.getHeight() + touchListener.overlay.getBottomMargin());
        touchListener.overlay.removeParams.x = x;
        touchListener.overlay.removeParams.y = y;
        touchListener.overlay.updateViewLayout(touchListener.overlay.removeView, touchListener.overlay.removeParams);
    }
}
