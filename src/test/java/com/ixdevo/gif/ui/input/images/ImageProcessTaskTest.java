/*
 * Robolectric tests that hand picked files to ChoseImagesActivity, press its "ok" menu item and
 * check what the picture processing gives the editor: frame files under the cache's data folder,
 * their common size and colours, the GIF's delay and the intent extras. The gif and still helpers
 * first write real inputs, the GIF through the app's Encoder and the stills through
 * Bitmap.compress. The processing runs on TaskExecutors' worker pool and reports back on the main
 * thread, so each test polls by sleeping and idling the main looper. Two tests reshape that shared
 * pool, either shrinking it to one thread or blocking its core threads behind a latch, to force an
 * order of work.
 */
package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Encoder;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.phone.MediaStoreStandIn;
import com.ixdevo.gif.ui.editor.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessTaskTest {

    /** A GIF of one solid colour per frame, each shown delayMs, made with the app's encoder. */
    static File gif(File file, int width, int height, int delayMs, int... colors) {
        // The encoder writes straight to this path, so its folder is created first; mkdirs returns
        // false when the folder already exists, and that result is ignored.
        file.getParentFile().mkdirs();
        Encoder encoder = new Encoder();
        // The event reports a frame index, and the encoder is closed on the last one, index
        // colors.length - 1; with three colours the close comes with index 2.
        encoder.setEvent(index -> {
            if (index == colors.length - 1) encoder.close();
        });
        // The delay is handed over in hundredths of a second, as GIF stores it: 70 ms becomes 7,
        // and integer division drops any remainder, so 75 ms would also become 7.
        encoder.init(file.getPath(), width, height, 256, 1, delayMs / 10, 0, 0);
        for (int i = 0; i < colors.length; i++) {
            // Each frame gets its own array filled with one ARGB colour, so every pixel of frame i
            // is colors[i].
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, colors[i]);
            // Frames are numbered from 0 in order, which is what lets the last index match the
            // close condition in the event.
            encoder.addFrame(pixels, i);
        }
        return file;
    }

    /**
     * Writes a one-colour picture of the given size. A name ending in ".png" is saved as PNG and
     * anything else as JPEG at quality 100; only PNG keeps alpha, so a transparent colour survives
     * only in a ".png" file.
     */
    static File still(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Pictures handed in as the editor's back hands them, then "ok". */
    @Test
    public void twoStillsAndAGifBecomeSortedFramesOfOneSizeWithTheGifsDelayForTheEditor() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        int[] gifColors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        // The order of this list decides the frame names: the wide still is picture 0, the GIF is
        // picture 1 with frames 1_0 to 1_2, and the tall PNG is picture 2.
        ArrayList<String> selected = new ArrayList<>(List.of(
                still(new File(pictures, "wide.jpg"), 600, 400, 0xFFFFFF00).getPath(),
                gif(new File(pictures, "anim.gif"), 200, 100, 70, gifColors).getPath(),
                still(new File(pictures, "tall.png"), 300, 600, 0x00000000).getPath()));
        // A copy goes into the intent, so the final comparison of the editor's selectedPaths is
        // against the list exactly as built here.
        Intent intent = new Intent().putStringArrayListExtra("selectedPaths", new ArrayList<>(selected));
        MediaStoreStandIn.install();
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
        // The grid is up before "ok", as the user sees it. Its media query also makes the JVM's first file decode a
        // single-threaded one: Robolectric's native runtime aborts when that first one runs on several threads at once.
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 3);
        shadowOf(activity).clickMenuItem(R.id.ok);
        Intent editor = null;
        // Runs up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
        // results posted by the workers run, and the loop stops once an activity start has been
        // recorded. If none comes, editor stays null and the next assertion fails with a
        // NullPointerException.
        for (int i = 0; i < 1000 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        String data = activity.getCacheDir() + "/data/";
        List<String> paths = editor.getStringArrayListExtra("paths");
        // Stills are named data_<picture>.f and each GIF frame data_<picture>_<frame>.f, all in
        // input order.
        assertEquals(List.of(data + "data_0.f", data + "data_1_0.f", data + "data_1_1.f", data + "data_1_2.f",
                data + "data_2.f"), paths);
        // 70 is the GIF's own delay, written as 7 hundredths and read back in milliseconds.
        assertEquals(70, editor.getIntExtra("delayTime", 0));
        assertEquals(1, editor.getIntExtra("inputID", 0));
        assertEquals(selected, editor.getStringArrayListExtra("selectedPaths"));
        assertTrue(activity.isFinishing());
        // every frame is as high as the lowest picture, the 2:1 GIF, at the common width, and keeps its shape
        Bitmap first = BitmapFactory.decodeFile(paths.get(0));
        // The GIF is 200x100, so a frame of its shape is twice as wide as it is high; the 2 px
        // tolerance allows for rounding in the scaling.
        assertEquals(2 * first.getHeight(), first.getWidth(), 2);
        for (String path : paths) {
            Bitmap frame = BitmapFactory.decodeFile(path);
            assertEquals(first.getWidth(), frame.getWidth());
            assertEquals(first.getHeight(), frame.getHeight());
        }
        for (int k = 0; k < gifColors.length; k++) {
            // Reads the pixel 10 along and halfway down in each GIF frame and compares it with
            // that frame's colour.
            int pixel = BitmapFactory.decodeFile(data + "data_1_" + k + ".f").getPixel(10, first.getHeight() / 2);
            // Shifts 0, 8 and 16 pick blue, green and red, and each may differ by up to 8 after
            // scaling and re-encoding; alpha is not compared. For 0xFF00FF00 this expects green
            // 255 and red and blue 0.
            for (int s = 0; s < 24; s += 8) assertEquals(gifColors[k] >> s & 255, pixel >> s & 255, 8);
        }
        // the transparent picture stays transparent, for the export's background
        assertEquals(0, BitmapFactory.decodeFile(paths.get(4)).getPixel(10, first.getHeight() / 2) >>> 24);
    }

    /** A busy phone may save one still before it starts the next: the editor still opens once, with both. */
    @Test
    public void stillsSavedOneAfterTheOtherOpenTheEditorOnce() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        ArrayList<String> selected = new ArrayList<>(List.of(still(new File(pictures, "a.jpg"), 60, 40, 0xFFFF0000).getPath(),
                still(new File(pictures, "b.jpg"), 60, 40, 0xFF0000FF).getPath()));
        MediaStoreStandIn.install();
        Intent intent = new Intent().putStringArrayListExtra("selectedPaths", selected);
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 2);
        // The pool comes from TaskExecutors.getInstance(), so a size change made here would
        // outlive this test unless it is put back.
        ThreadPoolExecutor workers = TaskExecutors.getInstance().workerPool;
        int threads = workers.getMaximumPoolSize();
        // The core size is lowered before the maximum because ThreadPoolExecutor refuses a maximum
        // below the core size. With one thread, the two stills are saved strictly one after the
        // other.
        workers.setCorePoolSize(1);
        workers.setMaximumPoolSize(1);
        try {
            shadowOf(activity).clickMenuItem(R.id.ok);
            boolean done = false;
            for (int i = 0; i < 1000 && !done; i++) {
                // Idleness is sampled before this round's looper work, so a task that finishes
                // during the round forces one more round before done can hold.
                boolean workersIdle = workers.getActiveCount() == 0 && workers.getQueue().isEmpty();
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                done = workersIdle && activity.isFinishing() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
            }
        } finally {
            workers.setMaximumPoolSize(threads);
            workers.setCorePoolSize(threads);
        }
        String data = activity.getCacheDir() + "/data/";
        // The first recorded start carries both stills in order, and the check after it finds no
        // second start.
        assertEquals(List.of(data + "data_0.f", data + "data_1.f"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("paths"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A resolution below the screen's width scales the measuring box, screen-shaped, to it, and a tall picture is
     * read at the sample size that fits that box: 80x1200 in a 160 px wide box of the 320x470 screen's shape is 4.
     */
    @Test
    public void aTallPictureIsSampledToTheScreenShapedBoxOfTheResolutionSetting() throws Exception {
        // 80x1200 is far taller than the screen's shape, so its height decides the sample size.
        String tall = still(new File(Environment.getExternalStorageDirectory(), "Pictures/tall.png"), 80, 1200, 0xFFFF0000).getPath();
        MediaStoreStandIn.install();
        Intent intent = new Intent().putStringArrayListExtra("selectedPaths", new ArrayList<>(List.of(tall)));
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
        // commit writes synchronously, so the 160 setting is in place before the grid loads and
        // before "ok" reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_gif_resolution", "160").commit();
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Robolectric's default display is 320x470, and the expected box depends on it: 160 wide
        // gives 470 × 160 / 320 = 235 high.
        assertEquals(List.of(320, 470), List.of(screen.widthPixels, screen.heightPixels));
        // the workers are held until "ok" has handed out its measuring
        ThreadPoolExecutor workers = TaskExecutors.getInstance().workerPool;
        CountDownLatch held = new CountDownLatch(1);
        // One blocking task per core thread keeps those threads busy, so the work "ok" submits
        // waits in the queue, where the DecodeTask can be picked out.
        for (int i = 0; i < workers.getCorePoolSize(); i++) {
            workers.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        shadowOf(activity).clickMenuItem(R.id.ok);
        // findFirst().get() throws if no DecodeTask was queued. The reference is kept so its
        // fields can be read after it has run.
        DecodeTask measuring = (DecodeTask) workers.getQueue().stream().filter(DecodeTask.class::isInstance).findFirst().get();
        // Releasing the latch lets the held threads return and take the queued work.
        held.countDown();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(160, measuring.targetWidth);
        assertEquals(235, measuring.targetHeight);
        // The expected 4 leaves 1200 / 4 = 300 rows, still at least the box's 235, where 8 would
        // leave only 150.
        assertEquals(4, measuring.picture.sampleSize);
    }

    /** A picked file that no picture can be read from: the progress dialog closes with the message. */
    @Test
    public void aPictureThatCannotBeReadClosesTheDialogWithTheMessage() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // a.jpg is not picked; it gives the grid a second row next to broken.jpg, and the wait for
        // two rows counts on it.
        still(new File(pictures, "a.jpg"), 60, 40, 0xFFFF0000);
        File broken = new File(pictures, "broken.jpg");
        // The bytes are plain text, so no decoder can read a picture from this file.
        Files.write(broken.toPath(), "not a picture".getBytes());
        MediaStoreStandIn.install();
        Intent intent = new Intent().putStringArrayListExtra("selectedPaths", new ArrayList<>(List.of(broken.getPath())));
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 2);
        shadowOf(activity).clickMenuItem(R.id.ok);
        // Waits at most about five seconds, until no shown dialog is still showing, meaning the
        // progress dialog has closed.
        for (int i = 0; i < 500 && ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.can_not_load_image), ShadowToast.getTextOfLatestToast());
        // The screen stays open, so the user can pick again.
        assertFalse(activity.isFinishing());
    }
}
