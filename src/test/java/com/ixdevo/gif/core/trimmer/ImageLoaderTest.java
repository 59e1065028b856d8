/*
 * Runs ImageLoader on a real 400x100 PNG and on a missing path. Each callback is recorded in
 * results, as "WxH" or as the failure message. load() starts the loader, then sleeps 10 ms and
 * idles the main looper until one new entry appears. It gives up after 300 rounds, about 3 s, so a
 * loader that never reports fails the next assertion instead of hanging.
 */
package com.ixdevo.gif.core.trimmer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.ixdevo.gif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The size the editor renders at, as every flow asks ImageLoader for it from the first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    private void load(String path) throws Exception {
        new ImageLoader(new SizeListener() {
            @Override
            public void onSize(int width, int height) {
                results.add(width + "x" + height);
            }

            @Override
            public void onFailed(String message) {
                results.add(message);
            }
        }).load(activity, path);
        // Only entries added by this load count, so the two loads in one test can share results.
        int before = results.size();
        for (int i = 0; i < 300 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fitsTheImageToTheScreenOrReportsItCannot() throws Exception {
        File image = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        load(image.getPath());
        // A wide image takes the screen's width and keeps its 4:1 shape.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The height comes from integer division of the screen width. For example, a width of 1080
        // gives "1080x270".
        assertEquals(screenWidth + "x" + screenWidth / 4, results.get(0));

        load(new File(activity.getCacheDir(), "missing.png").getPath());
        // Index 1, because the first load left its size at index 0.
        assertEquals(activity.getString(R.string.can_not_render_image), results.get(1));
    }
}
