/*
 * Starts the capture 200 ms after the chat head is taken off screen. It first posts notification
 * 8, whose tap opens ResultActivity and so stops the service. It then scales the real screen size
 * to the resolution setting, sets up MediaRecorder, points a virtual display of the projection at
 * the recorder's surface and starts recording. Any failure shows a toast and shuts the service
 * down.
 */
package com.ixdevo.gif.ui.record;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.ixdevo.gif.R;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.util.Toaster;

final class StartRecordingRunnable implements Runnable {
    final RecordService service;

    StartRecordingRunnable(RecordService service) {
        this.service = service;
    }

    @Override public final void run() {
        RemoteViews rv = new RemoteViews(service.notificationHelper.context.getPackageName(), R.layout.notification);
        NotificationCompat.Builder mBuilder = service.notificationHelper.builder
                .setSmallIcon(R.drawable.ic_screen_record);
        mBuilder.setContentIntent(PendingIntent.getActivity(service.notificationHelper.context, 4, service.notificationHelper.resultIntent, 0));
        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(false).setContent(rv);
        service.notificationHelper.builder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = service.notificationHelper.builder.build();
        // Assigning the field replaces any flags the builder set; FLAG_NO_CLEAR keeps a clear-all
        // from removing the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Id 8 matches the cancel in RecordService.onDestroy.
        service.notificationHelper.notificationManager.notify(8, notification);

        ScreenRecorder screenRecorder = service.recorder;
        int size = GifSettings.getResolution(screenRecorder.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) screenRecorder.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int screenDpi = displayMetrics.densityDpi;
        // The longer side is scaled down to the setting, keeping the aspect ratio: 1080x1920 with
        // a setting of 960 gives s 0.5 and 540x960. A screen already within the setting keeps its
        // size.
        int realSize = Math.max(screenHeight, screenWidth);
        if (realSize > size) {
            float s = (float) size / (float) realSize;
            screenWidth *= s;
            screenHeight *= s;
        }


        try {
            screenRecorder.projection = screenRecorder.projectionManager.getMediaProjection(screenRecorder.resultCode, screenRecorder.resultData);
            screenRecorder.projection.registerCallback(screenRecorder.projectionCallback, null);
            // MediaRecorder needs this order: source, format, output and encoder settings, then
            // prepare, then start.
            screenRecorder.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            screenRecorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            screenRecorder.mediaRecorder.setOutputFile(screenRecorder.outputPath);
            screenRecorder.mediaRecorder.setVideoSize(screenWidth, screenHeight);
            screenRecorder.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            screenRecorder.mediaRecorder.setVideoEncodingBitRate(8000000);
            screenRecorder.mediaRecorder.setVideoFrameRate(24);
            // After 15 s the recorder reports the maximum duration and RecorderInfoListener stops
            // the service.
            screenRecorder.mediaRecorder.setMaxDuration(15000);
            screenRecorder.mediaRecorder.setOnInfoListener(new RecorderInfoListener(screenRecorder));
            screenRecorder.mediaRecorder.prepare();
            // The recorder's surface exists only after prepare, so the virtual display is created
            // between prepare and start; its frames are what gets encoded.
            screenRecorder.virtualDisplay = screenRecorder.projection.createVirtualDisplay("GIF Maker", screenWidth, screenHeight, screenDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, screenRecorder.mediaRecorder.getSurface(), null, null);
            screenRecorder.mediaRecorder.start();
            screenRecorder.recording = true;
        } catch (Exception e) {
            // Any failure leaves recording false, so onDestroy does not call stop(). The user is
            // told, and stopping the service cancels the notification and the projection.
            screenRecorder.recording = false;
            e.printStackTrace();
            Toaster.show(service, service.getString(R.string.can_not_record_screen));
            service.shutdown();
        }
    }
}
