/*
 * Speed tool: a seek bar of 1 to 100 frames per second is turned into a per-frame delay in
 * milliseconds and sent through callback.onDelayChanged, and a label shows the rate that delay
 * actually gives.
 */
package com.ixdevo.gif.ui.editor.speed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

import java.util.Locale;

public final class SpeedFragment extends EditorToolFragment {
    /**
     * The delay in milliseconds that the label is computed from.
     */
    int delay;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SeekBar seekBar = view.findViewById(R.id.sb_speed);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // delayTime is in milliseconds per frame. Clamping it to 10..1000 keeps 1000 / delayTime
        // within 1..100, the bar's range; updateSpeed takes that rate in frames per second.
        if (delayTime > 1000) {
            delayTime = 1000;
            updateSpeed(1000 / delayTime, true);
        } else if (delayTime < 10) {
            delayTime = 10;
            updateSpeed(1000 / delayTime, true);
        }
        // Must be set before setProgress, whose listener call formats 1000 / delay; for delayTime
        // 40 the bar goes to 25.
        delay = delayTime;
        seekBar.setProgress((int) (1000.0f / delayTime));
    }

    private void updateSpeed(int progress, boolean fromUser) {
        if (fromUser) {
            // Whole milliseconds, so the label can differ from the bar: progress 30 gives 33 ms,
            // shown as 30.30 frames/s.
            delay = (int) (1000.0f / progress);
            callback.onDelayChanged(delay);
        }
        String speed = String.format(Locale.US, "%.2f", 1000.0f / delay);
        TextView speedView = getView().findViewById(R.id.tv_speed);
        speedView.setText(speed + " frames/s");
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 has no finite delay and is skipped.
        if (progress > 0) updateSpeed(progress, fromUser);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps a release at 0 back to 1, so the bar never rests on zero speed.
        if (seekBar.getProgress() <= 0) seekBar.setProgress(1);
    }

    @Override
    public final void onPauseEdit() {
        callback.onDelayChanged(delayTime);
    }

    @Override
    public final String getTitle() {
        return getString(R.string.speed);
    }

    @Override
    public final int getStep() {
        return 3;
    }
}
