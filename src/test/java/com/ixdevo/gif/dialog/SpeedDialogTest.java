/*
 * Builds a SpeedDialog on a fresh activity and checks it through its listener. Moving seekBar
 * reports a preview speed, and the positive button reports the last previewed speed as the applied
 * one.
 */
package com.ixdevo.gif.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trimmer's speed dialog as ControlClickListener opens it: shown at once, the bar set from the
 * current speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialogTest {

    @Test
    public void barPreviewsTheSpeedAndOkAppliesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final float[] previewed = {0}, applied = {0};
        SpeedDialog dialog = new SpeedDialog(activity, new SpeedChangeListener() {
            @Override
            public void onSpeedChanged(float speed) {
                applied[0] = speed;
            }

            @Override
            public void onSpeedPreview(float speed) {
                previewed[0] = speed;
            }
        });
        // The constructor shows the dialog itself, so it is already the latest dialog without any
        // show() call here.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Progress is a percentage of maxSpeed, so a speed of 2.0 maps to 2.0 * 100 / maxSpeed. If
        // maxSpeed were 4, that would be progress 50.
        dialog.seekBar.setProgress((int) (2.0f * 100.0F / dialog.maxSpeed));
        assertEquals(2.0f, previewed[0], 0.001f);
        // The slowest speed is above 0, where the playback clock would stop.
        dialog.seekBar.setProgress(0);
        assertTrue(previewed[0] > 0);

        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK applies the preview from progress 0, not the earlier 2.0, so the last move wins.
        assertEquals(previewed[0], applied[0], 0.001f);
    }
}
