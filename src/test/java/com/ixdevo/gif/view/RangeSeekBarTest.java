package com.ixdevo.gif.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker time range bar, set and dragged as StickerFragment and its listener use it.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    private RangeSeekBar bar;
    private float thumbRadius;
    private final List<String> reports = new ArrayList<>();

    private float x(int value) {
        return thumbRadius + value;
    }

    private void drag(float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void thumbsStayOrderedAndReportTheirValues() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        bar = new RangeSeekBar(activity, null);
        thumbRadius = 12 * activity.getResources().getDisplayMetrics().density;
        // A width that puts value v at thumbRadius + v pixels.
        int width = Math.round(1000 + 2 * thumbRadius);
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, width, bar.getMeasuredHeight());
        bar.setNotifyWhileDragging(true);
        bar.setOnRangeSeekBarChangeListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(Number value) {
                reports.add("start " + value);
            }

            @Override
            public void onRangeFinished(Number value) {
                reports.add("end " + value);
            }
        });

        // StickerFragment sets the end first: a range below the old start still comes out whole.
        bar.setSelectedMinValue(500);
        bar.setSelectedMaxValue(300);
        assertEquals("300..300", bar.minValue + ".." + bar.maxValue);
        bar.setSelectedMinValue(200);
        assertEquals("200..300", bar.minValue + ".." + bar.maxValue);

        // The start thumb dragged past the end stops on it; so does the end thumb dragged back.
        drag(x(200), x(800));
        assertEquals("start 300", reports.get(reports.size() - 1));
        drag(x(300) + 5, x(100));
        assertEquals("end 300", reports.get(reports.size() - 1));
        drag(x(300) + 5, x(700));
        assertEquals("300..700", bar.minValue + ".." + bar.maxValue);

        // Without notifying while dragging, one report comes when the finger lifts.
        reports.clear();
        bar.setNotifyWhileDragging(false);
        drag(x(300), x(250));
        assertEquals("[start 250]", reports.toString());
    }
}
