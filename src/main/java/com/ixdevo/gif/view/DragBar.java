package com.ixdevo.gif.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * The trimmer's playback position bar over the timeline, in milliseconds.
 */
public class DragBar extends AppCompatSeekBar {

    public DragBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
