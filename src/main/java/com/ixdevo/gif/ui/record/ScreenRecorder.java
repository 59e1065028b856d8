/*
 * State of one screen capture, created by RecordService on its first real start. The constructor
 * only prepares the recorder, output path and wake lock; StartRecordingRunnable obtains the
 * projection and starts recording, and stopCapture with RecordService.onDestroy tears it down.
 */
package com.ixdevo.gif.ui.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.PowerManager;

import com.ixdevo.gif.util.AppConfig;

/**
 * Records the screen into a video file through MediaProjection.
 */
@TargetApi(21)
public final class ScreenRecorder {
    MediaProjection projection;
    MediaRecorder mediaRecorder;
    VirtualDisplay virtualDisplay;
    /**
     * Set true only after MediaRecorder.start succeeds; onDestroy uses it to decide whether to
     * stop the recorder and open the trim screen.
     */
    boolean recording;

    int resultCode;
    Intent resultData;
    /**
     * Registered on the projection when recording starts and unregistered in stopCapture.
     */
    MediaProjection.Callback projectionCallback = new ProjectionStopCallback(this);
    MediaProjectionManager projectionManager;
    Context context;
    String outputPath;
    PowerManager.WakeLock wakeLock;

    ScreenRecorder(Context context, int resultCode, Intent resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.context = context;
        mediaRecorder = new MediaRecorder();
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The recording is written to this one AppConfig path.
        outputPath = new AppConfig().getRecordPath(context);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "recordScreen");
        // The partial wake lock releases itself after 60 s if onDestroy has not released it first.
        wakeLock.acquire(60*1000);
    }

    final void stopCapture() {
        // The projection is stopped even when no virtual display was created (prepare failed).
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        }
    }
}
