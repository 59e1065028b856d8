/*
 * Stands in for the phone's video recorder (MediaRecorder, which the app feeds from screen capture): nothing is
 * encoded. It keeps the time from start() on the phone's clock; at the maximum duration that the app set it tells the
 * app's info listener, as the phone's recorder does, and stop() writes to the output file an MP4 holding just the
 * boxes that give the picture size the app set and the time recorded, up to that maximum (Mp4). Robolectric's own
 * shadow keeps the settings and states. Registered for every test and the start by robolectric.properties.
 */
package com.ixdevo.gif.phone;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class RecorderStandIn extends ShadowMediaRecorder {
    @RealObject
    private MediaRecorder recorder;
    private long startedAt;

    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
        if (getMaxDuration() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getState() == STATE_RECORDING && getInfoListener() != null) {
                    getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
                }
            }, getMaxDuration());
        }
    }

    @Implementation
    protected void stop() {
        long recorded = SystemClock.uptimeMillis() - startedAt;
        super.stop();
        try {
            Mp4.write(new File(getOutputPath()), getVideoWidth(), getVideoHeight(),
                    getMaxDuration() > 0 ? Math.min(recorded, getMaxDuration()) : recorded);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
