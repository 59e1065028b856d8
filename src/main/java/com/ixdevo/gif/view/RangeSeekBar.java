/*
 * Draws a two-thumb range selector and turns touches into thumb moves on a 0..1000 scale.
 * onTouchEvent picks a thumb on ACTION_DOWN and keeps it in pressedThumb until the touch ends.
 * trackTouch converts each x through toValue, clamps it against the other thumb, redraws and may
 * notify. notifyListener reads pressedThumb, so it has to run before that field goes back to NONE.
 * toX and toValue leave the same inset of one thumb radius at each end, so a thumb at 0 or 1000 is
 * drawn wholly inside the view.
 */
package com.ixdevo.gif.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.gif.R;

/**
 * A bar with two thumbs on 0..1000 that never pass each other. The touch moves the nearer thumb:
 * the min thumb reports through onRangeChanged and the max thumb through onRangeFinished, while
 * dragging when notifyWhileDragging is set, else when the touch comes up.
 */
public class RangeSeekBar extends View {

    /**
     * Both thumb values stay within 0..MAX, through the setters' clamps and through toValue.
     */
    private static final int MAX = 1000;
    private static final int NONE = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    /**
     * The setters and trackTouch keep 0 <= minValue <= maxValue <= MAX.
     */
    int minValue = 0;
    int maxValue = MAX;
    private boolean notifyWhileDragging;
    private OnRangeChangeListener listener;
    /**
     * This is NONE outside a touch, so notifyListener then reports nothing.
     */
    private int pressedThumb = NONE;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; at density 2 this is 24 px.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A min past the max thumb takes it along (and the other way below), so that values set in
     * either order stay ordered.
     */
    public void setSelectedMinValue(int value) {
        // Out-of-range input is clamped, so 1200 becomes 1000 and -5 becomes 0.
        minValue = Math.max(0, Math.min(MAX, value));
        if (maxValue < minValue) maxValue = minValue;
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        maxValue = Math.max(0, Math.min(MAX, value));
        if (minValue > maxValue) minValue = maxValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One thumb diameter plus vertical padding; resolveSize lets the parent's spec cap it, and
        // the width takes the default size.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float toX(int value) {
        // With width 1000 and radius 24, value 500 gives 24 + 500 * 952 / 1000 = 500.
        return thumbRadius + value * (getWidth() - 2 * thumbRadius) / MAX;
    }

    private int toValue(float x) {
        // Inverse of toX, rounded; the clamp maps touches beyond either track end to 0 or MAX.
        int value = Math.round((x - thumbRadius) * MAX / (getWidth() - 2 * thumbRadius));
        return Math.max(0, Math.min(MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.GRAY);
        // Gray full track first, then the accent span between the thumbs over it, then both thumbs
        // on top.
        canvas.drawLine(toX(0), y, toX(MAX), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        canvas.drawCircle(toX(minValue), y, thumbRadius, paint);
        canvas.drawCircle(toX(maxValue), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On thumbs that meet, a touch to the right takes the max thumb.
                float toMin = Math.abs(x - toX(minValue));
                float toMax = Math.abs(x - toX(maxValue));
                // With both thumbs at x 500, a touch at 490 is equally far from each but left of
                // them, so it takes the min thumb.
                pressedThumb = toMin < toMax || (toMin == toMax && x < toX(minValue)) ? MIN_THUMB : MAX_THUMB;
                // The chosen thumb jumps straight to the touch point on down.
                trackTouch(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied once more; pressedThumb is cleared only after
                // notifyListener, which needs it.
                trackTouch(x);
                if (!notifyWhileDragging) notifyListener();
                pressedThumb = NONE;
                return true;
        }
        // Other actions, such as a second pointer going down, are not consumed.
        return false;
    }

    private void trackTouch(float x) {
        // Each thumb stops at the other; with max at 600, dragging min to 800 leaves it at 600.
        if (pressedThumb == MIN_THUMB) minValue = Math.min(toValue(x), maxValue);
        else if (pressedThumb == MAX_THUMB) maxValue = Math.max(toValue(x), minValue);
        invalidate();
        // When set, every down, move and up notifies; otherwise only the ACTION_UP/CANCEL branch
        // does.
        if (notifyWhileDragging) notifyListener();
    }

    private void notifyListener() {
        if (listener == null) return;
        if (pressedThumb == MIN_THUMB) listener.onRangeChanged(minValue);
        else if (pressedThumb == MAX_THUMB) listener.onRangeFinished(maxValue);
    }
}
