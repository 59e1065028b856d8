package com.ixdevo.gif.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivity;
import com.ixdevo.gif.util.AppConfig;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    /** The consent screen's answer: Robolectric has no such screen, so the test hands back the projection token it would. */
    private static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return new Intent().putExtras(extras);
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private ServiceController<RecordService> startService() {
        Intent start = new Intent(app, RecordService.class).putExtra("resultCode", Activity.RESULT_OK)
                .putExtra("data", consent());
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create()
                .startCommand(0, 1);
        // the remove target (hidden) and the chat head
        assertEquals(2, overlays().size());
        assertEquals(View.GONE, overlays().get(0).getVisibility());
        assertEquals(View.VISIBLE, overlays().get(1).getVisibility());
        return service;
    }

    @Test
    public void homeRow4StartsTheServiceOnlyWithOverlaysAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = home.findViewById(R.id.rv_functions);
        rows.getChildAt(3).findViewById(R.id.item_parent).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        Intent data = consent();

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, data);
        assertEquals(home.getString(R.string.please_enable_draw_overlay), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("resultCode", 0));
        assertEquals(data, service.getParcelableExtra("data"));
    }

    @Test
    public void aTapRecordsAndTheNotificationOpensTheTrimScreenOnce() {
        ServiceController<RecordService> service = startService();
        View head = overlays().get(1);
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        touch(head, MotionEvent.ACTION_UP, 102, 101);
        // the head leaves the screen so it is not recorded; recording starts 200 ms later
        assertEquals(1, overlays().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(8);
        ScreenRecorder recorder = service.get().recorder;
        assertTrue(recorder.recording);
        assertEquals(new AppConfig().getRecordPath(app), shadowOf(recorder.mediaRecorder).getOutputPath());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity result = Robolectric.buildActivity(ResultActivity.class, tap).setup().get();
        assertTrue(result.isFinishing());
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy(); // what the phone does on stopService
        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(new AppConfig().getRecordPath(app), trim.getStringExtra(TrimVideoActivity.EXTRA_VIDEO_PATH));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void removingTheChatHeadWithoutRecordingOpensNoTrimScreen() {
        ServiceController<RecordService> service = startService();
        View head = overlays().get(1);
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        // held: the remove target shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, overlays().get(0).getVisibility());
        Point screen = new Point();
        windows.getDefaultDisplay().getSize(screen);
        touch(head, MotionEvent.ACTION_MOVE, screen.x / 2, screen.y - 1);
        touch(head, MotionEvent.ACTION_UP, screen.x / 2, screen.y - 1);
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(), overlays());
    }
}
