/*
 * Shared state for the two overlay windows: RecordService creates and adds the views,
 * ChatHeadTouchListener and the snap timers move them, and the helpers keep layout changes off
 * detached views.
 */
package com.ixdevo.gif.ui.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Holds the floating chat head and remove target overlay views.
 */
@TargetApi(19)
public final class OverlayController {
    WindowManager windowManager;
    RelativeLayout chatHead;
    RelativeLayout removeView;
    ImageView removeIcon;
    Point screenSize = new Point();

    Context context;
    OverlayListener listener;
    WindowManager.LayoutParams chatHeadParams, removeParams;

    public OverlayController(Context context, OverlayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    int touchX, touchY, startX, startY;

    /**
     * Damped oscillation used by the snap animations.
     */
    static double dampedOffset(long step, long amplitude) {
        // At step 0 it returns the full amplitude; by step 100 it is near 0.0006 of it, under 1 px
        // for a 1000 px amplitude.
        return amplitude * Math.exp(-0.055 * step) * Math.cos(0.08 * step);
    }

    int getBottomMargin() {
        // 25 dp in pixels, rounded up; at density 2.625 it is 66.
        return (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }

    void updateViewLayout(View view, WindowManager.LayoutParams params) {
        // Calls on a view that has been removed, as the chat head is by startRecording, are
        // ignored.
        if (view.isAttachedToWindow())
            windowManager.updateViewLayout(view, params);
    }

    void removeViewSafely(View view) {
        if (view != null && view.isAttachedToWindow()) windowManager.removeView(view);
    }
}
