/*
 * Handles the trimmer's control buttons: the four step buttons move the start or end mark by 100
 * ms, the play button toggles playback, and the speed button makes a speed dialog loaded with the
 * player's current rate.
 */
package com.ixdevo.gif.core.trimmer;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.SpeedDialog;

final class ControlClickListener implements View.OnClickListener {
    final VideoTrimmer trimmer;

    ControlClickListener(final VideoTrimmer t) {
        trimmer = t;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case (R.id.bt_left_minus): {
                // Steps below 100 are skipped so start never goes negative; a start of 60 stays 60
                // instead of becoming -40.
                if (trimmer.startMs < 100) {
                    break;
                }
                // Passing false makes setStart also move the range bar's left thumb, since a
                // button and not the thumb made this change.
                trimmer.setStart(
                        trimmer.startMs - 100, false
                );
                break;
            }
            case (R.id.bt_left_plus): {
                // Keeps start from passing end; a start of 900 with an end of 950 stays put.
                if (trimmer.startMs + 100 > trimmer.endMs) {
                    break;
                }
                trimmer.setStart(
                        trimmer.startMs + 100, false
                );
                break;
            }
            case (R.id.bt_play): {
                trimmer.togglePlay();
                break;
            }
            case (R.id.bt_right_minus): {
                if (trimmer.endMs - 100 < trimmer.startMs) {
                    break;
                }
                trimmer.setEnd(trimmer.endMs - 100, false);
                break;
            }
            case (R.id.bt_right_plus): {
                // The end never steps past maxEnd.
                if (trimmer.endMs + 100 > trimmer.maxEnd) {
                    break;
                }
                trimmer.setEnd(
                        trimmer.endMs + 100, false
                );
                break;
            }
            case (R.id.bt_speed): {
                trimmer.speedDialog = new SpeedDialog(trimmer.getContext(), trimmer);
                SpeedDialog dialog = trimmer.speedDialog;
                float speed = trimmer.mediaPlayer.getSpeed();
                dialog.speed = speed;
                // Progress is the speed scaled by 100 / maxSpeed and truncated, so a speed of 1.0
                // with a maxSpeed of 4 gives 25.
                dialog.seekBar.setProgress((int) (speed * 100.0F / dialog.maxSpeed));
                break;
            }
        }
    }
}
