/*
 * Robolectric tests of StickerView that act as its listener themselves. A helper builds a sticker
 * from a generated GIF, sizes it to a 400x300 view and draws it once. One test advances the GIF
 * frame and reads the centre pixel's red to see the frames cycle. The other taps a corner and
 * checks which callbacks land in calls.
 */
package com.ixdevo.gif.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ixdevo.gif.web.GiphyWeb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest implements OnStickerListener {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Callback names in arrival order, so a test can assert the exact sequence that fired.
     */
    private final List<String> calls = new ArrayList<>();

    @Override public void onStickerSelected(StickerView sticker) { calls.add("selected"); }
    @Override public void onTopUpTouched(StickerView sticker) { calls.add("top"); }
    @Override public void onDeleteTouched() { calls.add("delete"); }

    /** A 40x30 GIF sticker of the given frames on a 400x300 picture, drawn once. */
    private StickerView gifSticker(int frames, Bitmap picture) {
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setViewSize(400, 300);
        sticker.setGifPath(GiphyWeb.gif(folder.getRoot(), "s.gif", frames, 100).getPath());
        sticker.setOperationListener(this);
        sticker.draw(new Canvas(picture));
        return sticker;
    }

    /** GiphyWeb.gif paints frame i with red 80 * i. */
    private static int redAtCentre(StickerView sticker, Bitmap picture) {
        // Clearing first keeps pixels from the previous frame out of the read.
        picture.eraseColor(0);
        sticker.draw(new Canvas(picture));
        // Shift binds tighter than the mask, so this takes bits 16 to 23, the red byte of the ARGB
        // pixel.
        return picture.getPixel(200, 150) >> 16 & 255;
    }

    @Test
    public void gifStickerStepsThroughItsFramesAndWraps() {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        StickerView sticker = gifSticker(3, picture);
        sticker.setInEdit(false);
        int[] reds = new int[5];
        for (int t = 0; t < 5; t++) {
            sticker.setGifFrame(t);
            reds[t] = redAtCentre(sticker, picture);
        }
        // With 3 frames, t = 4 expects frame 1, red 80, within 8 for encoding loss.
        for (int t = 0; t < 5; t++) assertEquals(80 * (t % 3), reds[t], 8);
    }

    @Test
    public void tapOnTheDeleteHandleDeletesWithoutSelecting() {
        StickerView sticker = gifSticker(1, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // setBitmap scales by a quarter of (min + max) scale and centres: the top-right corner holds delete
        float scale = (400 / 32 / 40f + 400 / 40f) / 4;
        // 400 / 32 is integer division (12), so scale = (0.3 + 10) / 4 = 2.575, giving x = 251.5
        // and y = 111.375.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200 + 20 * scale, 150 - 15 * scale, 0);
        sticker.onTouchEvent(down);
        assertEquals(List.of("delete"), calls);
    }
}
