/*
 * Round-trips frames through the GIF Encoder and Decoder under Robolectric and checks that GifView
 * plays the result. export feeds bitmaps to Encoder and closes it from the progress callback once
 * the last index arrives. file places outputs in the app cache, and meanError compares decoded
 * frames with their sources channel by channel. The tests cover a three-frame export read back out
 * of order, a text file and a GIF without delays, and a gradient of many colours at two quality
 * settings.
 */
package com.ixdevo.gif.core.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies Bitmap, the application cache directory and the main Looper used below.
 */
@RunWith(RobolectricTestRunner.class)
public class GifCodecTest {

    /** Drives Encoder as EditorBaseActivity.addFrame / onEncoderProgress do; returns the progress indexes. */
    static List<Integer> export(String path, List<Bitmap> frames, int quality, int delayTime) {
        List<Integer> progress = new ArrayList<>();
        Encoder encoder = new Encoder();
        encoder.setEvent(index -> {
            progress.add(index);
            // The encoder is closed from inside its own callback once the last index arrives; with
            // three frames that is index 2.
            if (index == frames.size() - 1) encoder.close();
        });
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // init runs once, with the first frame's size; delay goes in as tenths of the
            // millisecond value, 200 ms giving 20, and 0 means success.
            if (i == 0) assertEquals(0, encoder.init(path, w, h, 256, quality, delayTime / 10, 0, 0));
            // getPixels fills ARGB ints row by row with stride w.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            encoder.addFrame(pixels, i);
        }
        return progress;
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Mean difference per channel between two bitmaps of one size. */
    static double meanError(Bitmap a, Bitmap b) {
        // Shifts 0, 8 and 16 take blue, green and red; alpha is skipped, and the sum is divided by
        // three channels times the pixel count.
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                for (int s = 0; s < 24; s += 8)
                    sum += Math.abs((a.getPixel(x, y) >> s & 255) - (b.getPixel(x, y) >> s & 255));
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    @Test
    public void exportReadsBackAndPlaysInGifView() throws Exception {
        // Three opaque colours, each frame with a white pixel at (5, 5), so no frame is one flat
        // colour.
        int[] colors = {0xFFE02010, 0xFF10C040, 0xFF2040F0};
        List<Bitmap> frames = new ArrayList<>();
        for (int c : colors) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(c);
            bitmap.setPixel(5, 5, 0xFFFFFFFF);
            frames.add(bitmap);
        }
        String path = file("out.gif").getPath();
        // Quality 1 and 200 ms; each of the three frames reports its index once.
        assertEquals(List.of(0, 1, 2), export(path, frames, 1, 200));

        Decoder decoder = new Decoder();
        assertTrue(decoder.load(path));
        assertEquals(3, decoder.frameNum());
        // Frames are read in the order 2, 0, 1, so access by index need not be sequential.
        for (int i : new int[] {2, 0, 1}) {
            Bitmap frame = decoder.frame(i);
            assertEquals(40, frame.getWidth());
            assertEquals(30, frame.getHeight());
            assertEquals(200, decoder.delay(i));
            // Each frame must match its source within a mean of 2 per channel.
            assertEquals(0, meanError(frames.get(i), frame), 2);
        }
        decoder.close();
        // A second close must not throw, and frame afterwards gives null.
        decoder.close();
        assertNull(decoder.frame(0));

        GifView view = new GifView(RuntimeEnvironment.getApplication());
        view.setPath(path);
        view.startAnimation();
        // Polls at most 200 times, sleeping 10 ms and running posted main-thread work, until
        // GifView has set a drawable.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.stopAnimation();
        // stopAnimation twice in a row must not throw.
        view.stopAnimation();
        assertNotNull(view.getDrawable());
    }

    @Test
    public void decoderRefusesANonGifAndTimesAFrameWithNoDelay() throws Exception {
        File text = file("not.gif");
        Files.write(text.toPath(), "GIF? no, text".getBytes());
        Decoder decoder = new Decoder();
        assertFalse(decoder.load(text.getPath()));
        // A failed load leaves no frames, frame(0) gives null, and close is still allowed.
        assertEquals(0, decoder.frameNum());
        assertNull(decoder.frame(0));
        decoder.close();

        // A GIF whose frame gives no delay (no graphic control block) shows it for 100 ms.
        File still = file("still.gif");
        // The JDK's ImageIO writer makes a 4x3 GIF independent of Encoder.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", still);
        assertTrue(decoder.load(still.getPath()));
        assertEquals(100, decoder.delay(0));
    }

    @Test
    public void quantizerKeepsAGradientOfManyColours() {
        // 256 x 64 pixels, each a different colour
        Bitmap gradient = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
        // Red follows x, green is y * 4 (0..252) and blue is 255 - x, giving 16384 colours, more
        // than the 256 passed to init.
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 256; x++)
                gradient.setPixel(x, y, 0xFF000000 | x << 16 | y * 4 << 8 | 255 - x);
        for (int quality : new int[] {1, 20}) {
            String path = file("gradient" + quality + ".gif").getPath();
            export(path, List.of(gradient), quality, 100);
            Decoder decoder = new Decoder();
            assertTrue(decoder.load(path));
            // At both quality 1 and 20 the mean per-channel error has to stay under 6.
            assertTrue(meanError(gradient, decoder.frame(0)) < 6);
            decoder.close();
        }
    }
}
