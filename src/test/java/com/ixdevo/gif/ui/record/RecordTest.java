/*
 * Drives the screen-recording flow under Robolectric. Home's row 4 asks for capture consent,
 * checks the draw-overlay setting, then starts RecordService with the consent's result code and
 * data. The service puts two system-type windows over the activities, and the tests find them by
 * their order through overlays(). A tap on the head starts recording, and the notification's tap
 * intent stops it through ResultActivity. The test destroys the service itself, as the phone would
 * after stopService, and only then checks the trim screen.
 */
package com.ixdevo.gif.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixdevo.gif.R;
import com.ixdevo.gif.phone.SystemApps;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivityTest;
import com.ixdevo.gif.util.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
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
    /**
     * Robolectric's window manager for the application; its shadow holds the views added to it,
     * which overlays() reads.
     */
    private final WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    /** The phone's screen-capture consent: the user allows. */
    private static ActivityResult consent(Intent asked) throws Exception {
        return SystemApps.answer(RuntimeEnvironment.getApplication(), asked);
    }

    /** The service's windows, over the activities'. */
    private List<View> overlays() {
        // Works on a copy, so removeIf never changes the shadow's own list.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews());
        // Application windows have types below FIRST_SYSTEM_WINDOW, so this leaves only
        // system-type windows, which here are the service's.
        views.removeIf(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
        return views;
    }

    private void touch(View view, int action, int x, int y) {
        // Down time and event time are the same instant, so each call is a fresh single-pointer
        // event with no meta state; a sequence of calls forms one gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private ServiceController<RecordService> startService() throws Exception {
        // The start intent carries what consent returned, as home passes it: resultCode RESULT_OK
        // and the consent's data Intent.
        Intent start = new Intent(app, RecordService.class).putExtra("resultCode", Activity.RESULT_OK)
                .putExtra("data", consent(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent()).getResultData());
        // startCommand(0, 1) delivers the intent after create(), with no flags and start id 1.
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, start).create()
                .startCommand(0, 1);
        // the remove target (hidden) and the chat head
        assertEquals(2, overlays().size());
        // Index 0 is the remove target and index 1 the head; the tests below pick the head by this
        // index.
        assertEquals(View.GONE, overlays().get(0).getVisibility());
        assertEquals(View.VISIBLE, overlays().get(1).getVisibility());
        return service;
    }

    @Test
    public void homeRow4StartsTheServiceOnlyWithOverlaysAllowed() throws Exception {
        // The row click asks the system for screen-capture consent with request code 1000.
        HomeActivity home = TrimVideoActivityTest.homeRow(4);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        Intent data = consent(asked.intent).getResultData();

        // With overlays refused, the same consent gives a toast and the overlay-permission
        // settings screen, and no service starts.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, data);
        assertEquals(home.getString(R.string.please_enable_draw_overlay), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // The identical result, delivered again once overlays are allowed, now starts the service
        // with the code and data unchanged.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, data);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("resultCode", 0));
        assertEquals(data, service.getParcelableExtra("data"));
    }

    /** Row 4: consent, a tap on the chat head records 3 s, the notification stops it: one trim screen, then the editor. */
    @Test
    public void recordingFromHomeToTheEditor() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = TrimVideoActivityTest.homeRow(4);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        ActivityResult consent = consent(asked.intent);
        shadowOf(home).receiveResult(asked.intent, consent.getResultCode(), consent.getResultData());
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        View head = overlays().get(1);
        // Down at (100, 100) and up at (102, 101): a move of 2 by 1 pixels counts as a tap, not a
        // drag.
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        touch(head, MotionEvent.ACTION_UP, 102, 101);
        // the head leaves the screen so it is not recorded; recording starts 200 ms later
        assertEquals(1, overlays().size());
        // Advancing the main clock 200 ms lets the delayed start run; the recording notification
        // is then posted with id 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(8);
        assertTrue(service.get().recorder.recording);
        // Three seconds of recording; at one frame per 100 ms this later gives 3000 / 100 = 30
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A tap on the notification is played by opening ResultActivity with the intent saved in
        // its PendingIntent. ResultActivity asks the service to stop and finishes at once.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity result = Robolectric.buildActivity(ResultActivity.class, tap).setup().get();
        assertTrue(result.isFinishing());
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy(); // what the phone does on stopService
        // The trim screen is started only after destroy, with the recording's path, and no second
        // activity follows.
        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(new AppConfig().getRecordPath(app), trim.getStringExtra(TrimVideoActivity.EXTRA_VIDEO_PATH));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(8));
        // Zero end steps keep the whole 3 s, so all 30 frames reach the editor.
        assertEquals(3000 / 100, TrimVideoActivityTest.nextToEditor(trim, 0).getStringArrayListExtra("paths").size());
    }

    @Test
    public void removingTheChatHeadWithoutRecordingOpensNoTrimScreen() throws Exception {
        ServiceController<RecordService> service = startService();
        View head = overlays().get(1);
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        // held: the remove target shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, overlays().get(0).getVisibility());
        // The bottom centre of the display, (x / 2, y - 1), lies over the remove target, so
        // releasing there stops the service.
        Point screen = new Point();
        windows.getDefaultDisplay().getSize(screen);
        touch(head, MotionEvent.ACTION_MOVE, screen.x / 2, screen.y - 1);
        touch(head, MotionEvent.ACTION_UP, screen.x / 2, screen.y - 1);
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Stopping without a recording opens no screen, and destroy removes both overlays.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(), overlays());
    }

    /** Row 4 again while the chat head shows starts the service again: it keeps its one head and remove target. */
    @Test
    public void aSecondStartKeepsOneChatHead() throws Exception {
        // A second command with start id 2 reaches the same service instance, and the window count
        // stays at two.
        startService().startCommand(0, 2);
        assertEquals(2, overlays().size());
    }
}
