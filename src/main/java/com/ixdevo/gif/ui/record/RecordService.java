/*
 * Runs one screen-recording session with a floating chat head. The first start with an intent
 * builds the ScreenRecorder from the projection result extras and adds the remove target and chat
 * head windows through OverlayController. A tap on the head calls startRecording, which removes it
 * and later runs StartRecordingRunnable. shutdown only stops the service, and onDestroy does the
 * teardown: it stops the recorder, ends the projection, opens a finished recording in the trim
 * screen, and removes the notification and both windows.
 */
package com.ixdevo.gif.ui.record;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivity;

public class RecordService extends Service implements OverlayListener {
    ScreenRecorder recorder;
    NotificationHelper notificationHelper;
    private OverlayController overlay;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service without the projection result, so
        // the home screen is opened and the service ends.
        if (intent == null) {
            try {
                Intent main = new Intent(RecordService.this, HomeActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(main);
                if ((Object) RecordService.this instanceof Activity)
                    ((Activity) (Object) RecordService.this).finish();
            } catch (Exception e) {
                android.os.Process.killProcess(android.os.Process.myPid());
                e.printStackTrace();
            }
            shutdown();
            return START_STICKY;
        }
        // A second start, as from home's row 4 again while the chat head shows, keeps the running
        // session: its one chat head, and its recording if one is going.
        if (recorder != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            // The projection grant arrives as the "data" Intent and "resultCode"; a missing code
            // defaults to 0.
            Intent data = intent.getParcelableExtra("data");
            int resultCode = intent.getIntExtra("resultCode", 0);
            recorder = new ScreenRecorder(this, resultCode, data);
            overlay = new OverlayController(this, this);

            // Remove target, hidden until the chat head is long pressed
            overlay.windowManager = (WindowManager) overlay.context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) overlay.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            overlay.removeView = (RelativeLayout) inflater.inflate(R.layout.remove, null);
            overlay.removeParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.TRANSLUCENT);
            overlay.removeParams.gravity = Gravity.TOP | Gravity.START;
            overlay.removeView.setVisibility(View.GONE);
            overlay.removeIcon = (ImageView) overlay.removeView.findViewById(R.id.iv_remove);
            overlay.windowManager.addView(overlay.removeView, overlay.removeParams);

            // Floating chat head, centred on the screen
            overlay.chatHead = (RelativeLayout) inflater.inflate(R.layout.chathead, null);
            // screenSize is filled here, before the touch listener and snap timers read it.
            overlay.windowManager.getDefaultDisplay().getSize(overlay.screenSize);
            overlay.chatHeadParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.TRANSLUCENT);
            overlay.chatHeadParams.gravity = Gravity.TOP | Gravity.START;
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            int iconSize = overlay.context.getResources().getDimensionPixelOffset(R.dimen.dp_64);
            // Centres the icon: width 1080, height 1920 and a 168 px icon give 456 and 876.
            int x_init_cord = (displayMetrics.widthPixels - iconSize)/2;
            int y_init_cord = (displayMetrics.heightPixels - iconSize)/2;
            overlay.chatHeadParams.x = x_init_cord;
            overlay.chatHeadParams.y = y_init_cord;
            overlay.windowManager.addView(overlay.chatHead, overlay.chatHeadParams);
            overlay.chatHead.setOnTouchListener(new ChatHeadTouchListener(overlay));

            notificationHelper = new NotificationHelper(this);
        } catch (WindowManager.BadTokenException e) {
            shutdown();
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            ScreenRecorder screenRecorder = recorder;
            if (screenRecorder.mediaRecorder != null) {
                try {
                    // stop is called only on a running recorder; a RuntimeException from it is
                    // caught so reset, release and the rest of the teardown still run.
                    if (screenRecorder.recording) screenRecorder.mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                screenRecorder.mediaRecorder.reset();
                screenRecorder.mediaRecorder.release();
            }
            // Ends the capture whether or not recording began.
            screenRecorder.stopCapture();
            boolean wasRecording = screenRecorder.recording;
            // Hand the recorded video over to the trim screen
            if (screenRecorder.context != null && wasRecording) {
                screenRecorder.recording = false;
                Intent trim = new Intent(screenRecorder.context, TrimVideoActivity.class);
                trim.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                trim.putExtra(TrimVideoActivity.EXTRA_VIDEO_PATH, screenRecorder.outputPath);
                trim.putExtra("from", "ScreenRecord");
                screenRecorder.context.startActivity(trim);
            }
            // The wake lock may already have timed out after 60 s, hence the check.
            if (screenRecorder.wakeLock.isHeld()) screenRecorder.wakeLock.release();
        }
        // Cancels the recording notification posted under id 8.
        if (notificationHelper != null) notificationHelper.notificationManager.cancel(8);
        if (overlay != null) {
            // Each window is removed only if still attached; the chat head is already gone once
            // recording has started.
            overlay.removeViewSafely(overlay.chatHead);
            overlay.removeViewSafely(overlay.removeView);
        }
    }

    @Override public final void startRecording() {
        // The head leaves the screen first and the capture starts 200 ms later through a handler
        // on this thread's looper.
        overlay.removeViewSafely(overlay.chatHead);
        new Handler().postDelayed(new StartRecordingRunnable(this), 200);
    }

    @Override public final void shutdown() {
        // Stopping the service leads to onDestroy, which does the cleanup.
        stopService(new Intent(this, RecordService.class));
    }
}
