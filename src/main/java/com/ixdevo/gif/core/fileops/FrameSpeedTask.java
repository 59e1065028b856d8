/*
 * Decodes the gif at the path passed to execute on a background thread. It counts the frames and
 * their average playback speed, then writes both into two TextViews on the main thread.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Decoder;

import java.util.Locale;

public final class FrameSpeedTask extends AsyncTask {
    TextView speedView;
    TextView frameCountView;
    Activity activity;
    String speedText = "";
    int frameCount;

    protected final Object doInBackground(Object[] objects) {
        String[] params = (String[]) objects;
        Decoder decoder = new Decoder();
        boolean loaded = decoder.load(params[0]);
        // frameCount is read even if loading fails. speedText then stays empty, so the speed view
        // shows its label with no value.
        frameCount = decoder.frameNum();
        if (loaded) {
            int totalDelay = 0;
            for (int i = 0; i < frameCount; i++) {
                totalDelay += decoder.delay(i);
            }
            // This treats the summed delays as milliseconds. For example, 10 frames totalling 500
            // give 1000*10/500 = 20.00 frames/s, and Locale.US keeps the decimal point a dot.
            float avgFps = 1000f * frameCount / totalDelay;
            speedText = String.format(Locale.US, "%.2f", avgFps) + " frames/s";
            decoder.close();
        }
        return null;
    }

    protected final void onPostExecute(Object o) {
        frameCountView.setText(activity.getString(R.string.basic_frame) + ": " + frameCount);
        speedView.setText(activity.getString(R.string.speed) + ": " + speedText);
    }

    public FrameSpeedTask(RenameDialogHelper dialogHelper, Activity activity, TextView speedView,
        TextView frameCountView) {
        super();
        this.dialogHelper = dialogHelper;
        this.speedView = speedView;
        this.frameCountView = frameCountView;
        this.activity = activity;
    }

    final RenameDialogHelper dialogHelper;
}
