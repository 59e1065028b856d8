package com.ixdevo.gif.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;

/**
 * Picks a playback speed up to maxSpeed and shows itself at once. The bar runs in percent of
 * maxSpeed; each move is previewed, and OK hands the speed to the listener.
 */
public final class SpeedDialog {
    public float speed = 1f;
    public final float maxSpeed = 4f;
    public final SeekBar seekBar;
    public final TextView valueText;

    public SpeedDialog(Context context, final SpeedChangeListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_slider, null);
        valueText = (TextView) view.findViewById(R.id.current_value);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The slowest speed stays above 0, where the playback clock would stand still.
                speed = Math.max(progress, 1) * maxSpeed / 100f;
                listener.onSpeedPreview(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        new AlertDialog.Builder(context)
                .setTitle(R.string.speed)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSpeedChanged(speed);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
