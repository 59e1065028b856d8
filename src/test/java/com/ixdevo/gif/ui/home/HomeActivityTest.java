/*
 * Tests HomeActivity's numbered list of functions, its permission handling and its options menu,
 * and runs one full path from picking two images, through the editor and export, to decoding the
 * written GIF. Most helpers grant storage and camera permission before building the activity, then
 * drain the looper or step it in 10 ms passes while polling. Activities that are started are not
 * launched by Robolectric. Each test therefore reads their intents from the shadow and builds the
 * next activity itself, passing results back with receiveResult.
 */
package com.ixdevo.gif.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Decoder;
import com.ixdevo.gif.phone.MediaStoreStandIn;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.editor.five.ExportActivity;
import com.ixdevo.gif.ui.gifs.GiphyActivity;
import com.ixdevo.gif.ui.input.images.ChoseImagesActivity;
import com.ixdevo.gif.ui.input.videos.ChoseVideoActivity;
import com.ixdevo.gif.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The order matches what HomeActivity requests, as refusedPermissionsFinishHome checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times, each pass sleeping 10 ms of real time and advancing the looper's
        // clock by 10 ms; the final assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    private static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static HomeActivity home() {
        // Granting first lets the activity start with both permissions held;
        // refusedPermissionsFinishHome builds without this in order to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    private static View row(HomeActivity home, int number) throws Exception {
        RecyclerView list = home.findViewById(R.id.rv_functions);
        // Rows are numbered from 1, so row n sits at adapter position n - 1; scrolling there and
        // waiting for its holder makes rows that start off screen available too.
        list.scrollToPosition(number - 1);
        waitFor(() -> list.findViewHolderForAdapterPosition(number - 1) != null);
        return list.findViewHolderForAdapterPosition(number - 1).itemView;
    }

    private static Intent click(HomeActivity home, int number) throws Exception {
        row(home, number).performClick();
        idle();
        // The result is null when a row starts nothing, which the tests rely on for row 3 without
        // a camera and for rows 5 to 7.
        return shadowOf(home).getNextStartedActivity();
    }

    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // 120 by 80 is 3:2, the ratio later expected of rdWidth to rdHeight and of each decoded
        // frame.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean near(int color, int expected) {
        // Each channel may differ by less than 40, which tolerates GIF colour quantisation; for
        // example, (230, 10, 20) counts as near red.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** Row 1, both images of Pics ticked, ok, the editor plays them, export with the defaults, the GIF read back. */
    @Test
    public void imagesToGifFromHome() throws Exception {
        File pics = new File(Environment.getExternalStorageDirectory(), "Pics");
        png(new File(pics, "a.png"), Color.RED).setLastModified(2000_000);     // the grid shows the newest first
        // The older mtime puts b.png second, so the frames are expected red and then blue.
        png(new File(pics, "b.png"), Color.BLUE).setLastModified(1000_000);
        MediaStoreStandIn.install();

        HomeActivity home = home();
        Intent pick = click(home, 1);
        ChoseImagesActivity chooser = Robolectric.buildActivity(ChoseImagesActivity.class, pick).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.rv_images);
        // The grid is polled because its images load off the main thread, and both cells are then
        // tapped in grid order.
        waitFor(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).performClick();
            idle();
        }
        menu(chooser, R.id.ok);
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent edit = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getStringArrayListExtra("paths").size());
        assertEquals(1, edit.getIntExtra("inputID", 0));
        assertTrue(edit.hasExtra("delayTime"));
        // rdWidth divided by rdHeight must be 1.5 within 0.02, matching the 120 by 80 source
        // images.
        assertEquals(3 / 2f, edit.getIntExtra("rdWidth", 0) / (float) edit.getIntExtra("rdHeight", 1), 0.02f);

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        idle();
        int shown = editor.currentIndex;
        // Advancing the looper's clock by one frame delay must move currentIndex, which shows the
        // editor plays the frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(editor.delayTime));
        assertTrue(editor.currentIndex != shown);                  // it plays

        // Four presses of next are what it takes, in this flow, for the editor to request
        // ExportActivity for a result.
        for (int i = 0; i < 4; i++) menu(editor, R.id.next);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ExportActivity.class.getName(), request.intent.getComponent().getClassName());
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, request.intent).setup().get();
        idle();
        menu(export, R.id.save);
        // Saving returns code 200, and that result is handed back to the editor by hand.
        assertEquals(200, shadowOf(export).getResultCode());
        shadowOf(editor).receiveResult(request.intent, 200, shadowOf(export).getResultIntent());
        // started activities are kept last first, for every activity together
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(ShareActivity.class.getName()));
        // Reading the request removes it, so the intent is kept here for the decode below.
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;

        Decoder gif = new Decoder();
        // The GIF is decoded by the app's own Decoder; load must succeed and yield exactly the two
        // picked frames.
        assertTrue(gif.load(share.getStringExtra("gifPath")));
        assertEquals(2, gif.frameNum());
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap frame = gif.frame(i);
            assertEquals(320, frame.getWidth());                   // the screen's width, under the 480 setting
            assertEquals(3 / 2f, frame.getWidth() / (float) frame.getHeight(), 0.02f);
            assertTrue(near(frame.getPixel(160, frame.getHeight() / 2), colors[i]));
        }
    }

    @Test
    public void rowsAreNumberedAndEachStartsItsFunction() throws Exception {
        HomeActivity home = home();
        String[] labels = home.getResources().getStringArray(R.array.home_list_functions);
        // Nine labels are expected, and only row 9 shows the iv image.
        assertEquals(9, labels.length);
        for (int n = 1; n <= 9; n++) {
            View row = row(home, n);
            assertEquals(n + ". " + labels[n - 1], ((TextView) row.findViewById(R.id.tv)).getText().toString());
            assertEquals(n == 9 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv).getVisibility());
        }

        assertEquals(ChoseImagesActivity.class.getName(), click(home, 1).getComponent().getClassName());
        // Row 1 finishes the home screen, yet later clicks on its rows still start activities.
        assertTrue(home.isFinishing());
        assertEquals(ChoseVideoActivity.class.getName(), click(home, 2).getComponent().getClassName());
        Intent mine = click(home, 8);
        assertEquals(ChoseImagesActivity.class.getName(), mine.getComponent().getClassName());
        // Row 8 opens the same image chooser in MODE_MY_GIFS.
        assertEquals(ChoseImagesActivity.MODE_MY_GIFS, mine.getIntExtra("type", 0));
        assertEquals(GiphyActivity.class.getName(), click(home, 9).getComponent().getClassName());

        int[] titles = {R.string.enter_video_link, R.string.enter_gif_link, R.string.enter_gif_link};
        // Rows 5 to 7 start no activity and show a dialog instead: row 5 asks for a video link,
        // and rows 6 and 7 ask for a GIF link.
        for (int n = 5; n <= 7; n++) {
            assertNull(click(home, n));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView title = dialog.findViewById(R.id.alertTitle);
            assertEquals(home.getString(titles[n - 5]), title.getText().toString());
            dialog.dismiss();
        }

        assertNull(click(home, 3));                                 // no camera app
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Once a resolvable activity is registered for video capture, row 3 starts the capture
        // intent.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(capture, camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, click(home, 3).getAction());
    }

    /** Refused: with no rationale the app's settings page opens and a toast asks; with one it just finishes. */
    @Test
    public void refusedPermissionsFinishHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The request uses code 1, which the calls below reuse in onRequestPermissionsResult.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; granting both leaves the activity
        // running.
        home.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        assertFalse(home.isFinishing());

        home.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ixdevo.gif", settings.getData().toString());
        assertEquals(home.getString(R.string.enable_storage_and_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        HomeActivity asked = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the rationale flag set for both permissions, a refusal asks again and then
        // finishes.
        for (String permission : PERMISSIONS) shadowOf(asked.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        asked.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1});
        // the last activity started is its own permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asked).getNextStartedActivity().getAction());
        assertTrue(asked.isFinishing());
    }

    @Test
    public void menuSharesTheAppAndOpensTheStore() {
        HomeActivity home = home();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, share starts nothing; the original network info is restored
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu(home, R.id.share);
        assertNull(shadowOf(home).getNextStartedActivity());        // no network, no share
        shadowOf(connectivity).setActiveNetworkInfo(network);
        menu(home, R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the store details query for the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixdevo.gif"));

        menu(home, R.id.more);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:ixdevo", more.getData().toString());
        // More opens the store's publisher search and Rate opens the app's details page, both as
        // VIEW intents.
        menu(home, R.id.rate);
        assertEquals("market://details?id=com.ixdevo.gif", shadowOf(home).getNextStartedActivity().getData().toString());
    }
}
