package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ixdevo.gif.core.cpp.Encoder;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.setting.GifSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessTaskTest {

    /** A GIF of one solid colour per frame, each shown delayMs, made with the app's encoder. */
    static File gif(File file, int width, int height, int delayMs, int... colors) {
        file.getParentFile().mkdirs();
        Encoder encoder = new Encoder();
        encoder.setEvent(index -> {
            if (index == colors.length - 1) encoder.close();
        });
        encoder.init(file.getPath(), width, height, 256, 1, delayMs / 10);
        for (int i = 0; i < colors.length; i++) {
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, colors[i]);
            encoder.addFrame(pixels, i);
        }
        return file;
    }

    static File still(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Starts the task as ChoseImagesActivity's "ok" item does, then waits for its callback. */
    @Test
    public void twoStillsAndAGifBecomeSortedFramesOfOneSizeWithTheGifsDelay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        int[] gifColors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        ArrayList<String> selected = new ArrayList<>(List.of(
                still(new File(pictures, "wide.jpg"), 600, 400, 0xFFFFFF00).getPath(),
                gif(new File(pictures, "anim.gif"), 200, 100, 70, gifColors).getPath(),
                still(new File(pictures, "tall.png"), 300, 600, 0xFF00FFFF).getPath()));
        List<Object> picked = new ArrayList<>();

        ImageProcessTask task = new ImageProcessTask(activity, selected, (paths, delayTime) -> {
            picked.add(paths);
            picked.add(delayTime);
        });
        task.progressDialog = new ProgressDialog2(task.activity);
        task.progressDialog.enableProgress();
        task.progressDialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        task.maxSize = GifSettings.getResolution(activity);
        int screenWidth = Math.min(displayMetrics.widthPixels, task.maxSize);
        for (ImageEntry image : (ArrayList<ImageEntry>) task.pictures) {
            TaskExecutors.getInstance().workerPool.execute(new DecodeTask(task, image, screenWidth, displayMetrics.heightPixels, screenWidth));
            Thread.sleep(100); // a busy phone may finish one image before it hands out the next
        }
        for (int i = 0; i < 1000 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String data = activity.getCacheDir() + "/data/";
        assertEquals(List.of(data + "data_0.f", data + "data_1_0.f", data + "data_1_1.f", data + "data_1_2.f",
                data + "data_2.f"), picked.get(0));
        assertEquals(70, picked.get(1));
        assertFalse(task.progressDialog.dialog.isShowing());
        // every frame is maxSize wide and as high as the lowest picture at that width
        int height = 0;
        for (String path : (List<String>) picked.get(0)) {
            Bitmap frame = BitmapFactory.decodeFile(path);
            assertNotNull(path, frame);
            assertEquals(task.maxSize, frame.getWidth());
            height = height == 0 ? frame.getHeight() : height;
            assertEquals(height, frame.getHeight());
        }
        assertTrue(height > 0);
        for (int k = 0; k < gifColors.length; k++) {
            int pixel = BitmapFactory.decodeFile(data + "data_1_" + k + ".f").getPixel(10, height / 2);
            for (int s = 0; s < 24; s += 8) assertEquals(gifColors[k] >> s & 255, pixel >> s & 255, 8);
        }
    }
}
