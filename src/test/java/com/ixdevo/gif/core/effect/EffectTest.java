/*
 * Checks the thirty filter effects in three ways. First, their options against the slider rows the
 * filter tool reads. Second, their shader sources against the external glslangValidator, limited
 * to GLSL ES 1.00 loops and indexing. Third, the pixels that come back when a 3x2 image file is
 * drawn through a GL pipeline. filters() builds fresh instances on each call, and ROWS must stay
 * index-aligned with its order. The pipeline tests chain FileBitmapEffect as the source,
 * optionally a filter, and a FramebufferGrabber whose callback stores the captured bitmap. Laying
 * out the FSurfaceView and idling the main looper is what makes the draw happen.
 */
package com.ixdevo.gif.core.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.core.effect.filter.color.*;
import com.ixdevo.gif.core.effect.filter.morphology.*;
import com.ixdevo.gif.core.effect.filter.stylize.*;
import com.ixdevo.gif.core.effect.gl.FileBitmapEffect;
import com.ixdevo.gif.core.effect.morphology.DilationFilter;
import com.ixdevo.gif.core.effect.morphology.DilationRGBFilter;
import com.ixdevo.gif.core.effect.render.FrameCallback;
import com.ixdevo.gif.core.effect.render.FramebufferGrabber;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The thirty filters as the filter tool builds them, in its order. */
    private static FilterEffect[] filters() {
        // The order matters: index i pairs with ROWS[i] and with the list positions EditorTest
        // clicks, where 4 is GrayscaleFilter, 10 is ColorInvertFilter and 29 is BulgeFilter.
        return new FilterEffect[]{new BrightnessFilter(0f), new ContrastFilter(1f),
                new MonochromeFilter(new float[]{0.6f, 0.45f, 0.3f, 1f}, 1f), new SepiaFilter(1f), new GrayscaleFilter(),
                new SketchFilter(), new DilationFilter(0), new HalftoneFilter(0.01F, 5.0F), new OpeningFilter(),
                new SaturationFilter(0.5f), new ColorInvertFilter(), new HueFilter(90f), new RgbFilter(0.33f, 0.67f, 1.34f),
                new FalseColorFilter(new float[]{0, 0, 0.5f}, new float[]{1, 0, 0}), new PixelationFilter(10f),
                new ExposureFilter(0.95f), new DilationRGBFilter(1), new ColorMatrixFilter(new float[]{0.33f, 0, 0, 0,
                0, 0.67f, 0, 0, 0, 0, 1.34f, 0, 0.2f, 0.2f, 0.2f, 1.0f}, 0.5f), new HighlightShadowFilter(0.3f, 0.1f),
                new BlurFilter(0.8f), new ErosionFilter(1f), new ClosingFilter(), new HazeFilter(0.02F, 1.0F),
                new EmbossFilter(1.5f), new CgaColorspaceFilter(), new ToonFilter(0.4f, 10f), new OpacityFilter(0.5f),
                new SmoothToonFilter(0.25f, 0.5f, 5f), new SwirlFilter(0.5f, 1f, new PointF(0.5f, 0.5f)),
                new BulgeFilter(0.25f, 0.5f, 0.5f, new PointF(0.5f, 0.5f))};
    }

    /** How many slider rows FilterSeekListener reads for each filter. */
    private static final int[] ROWS = {1, 1, 4, 1, 0, 0, 1, 2, 0, 1, 0, 1, 3, 2, 1, 1, 1, 0, 2, 1, 1, 0, 0, 1, 0, 2, 1, 3, 4, 5};

    @Test
    public void optionsListTheRowsTheFilterToolReads() {
        FilterEffect[] filters = filters();
        for (int i = 0; i < filters.length; i++) {
            EffectOptions options = filters[i].getOptions();
            // A filter with no options counts as zero rows, so getOptions() may return null only
            // where ROWS holds 0.
            int rows = options == null ? 0 : options.colors.length;
            // The filter's class name is the failure message, which shows which entry disagrees.
            assertEquals(filters[i].getClass().getSimpleName(), ROWS[i], rows);
            for (int row = 0; row < rows; row++) {
                // FilterFragment places each slider at its value within the row's range.
                assertTrue(options.minValues[row] <= options.values[row] && options.values[row] <= options.maxValues[row]);
                assertNotNull(options.names[row]);
            }
        }
    }

    @Test
    public void shadersCompileAsGlslEs100() throws Exception {
        // The validator's own limits, with the loop and indexing limits of GLSL ES 1.00 (appendix A).
        Process process = new ProcessBuilder("glslangValidator", "-c").start();
        // Run with -c, the validator prints its default resource limits as one "name value" pair
        // per line. The multiline regex sets to 0 each of nonInductiveForLoops, whileLoops,
        // doWhileLoops and any general* limit that was 1, and leaves the other lines alone. For
        // example, "whileLoops 1" becomes "whileLoops 0".
        String limits = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll("(?m)^(nonInductiveForLoops|whileLoops|doWhileLoops|general\\w+) 1$", "$1 0");
        File config = folder.newFile("es100.conf");
        Files.write(config.toPath(), limits.getBytes(StandardCharsets.UTF_8));
        // Each filter's shaders are written to files named after its class; the .vert and .frag
        // extensions tell the validator which stage each file is.
        for (BaseEffect filter : filters()) {
            String name = filter.getClass().getSimpleName();
            File vertex = folder.newFile(name + ".vert");
            File fragment = folder.newFile(name + ".frag");
            Files.write(vertex.toPath(), filter.getVertexShader().getBytes(StandardCharsets.UTF_8));
            Files.write(fragment.toPath(), filter.getFragmentShader().getBytes(StandardCharsets.UTF_8));
            process = new ProcessBuilder("glslangValidator", config.getPath(), vertex.getPath(), fragment.getPath())
                    .redirectErrorStream(true).start();
            // Standard error is merged into this stream, and it is read to the end before waitFor,
            // so the process cannot stall on a full output pipe.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Exit code 0 means both shaders compiled under the ES 1.00 limits. Otherwise the
            // validator's output becomes the failure message.
            assertEquals(name + ": " + output, 0, process.waitFor());
        }
    }

    @Test
    public void frameComesBackThroughEachFilter() throws Exception {
        // Six distinct opaque colours in a 3x2 grid, saved as PNG because PNG is lossless and
        // decodes back to exactly these pixels.
        Bitmap input = Bitmap.createBitmap(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 0xFF808080},
                3, 2, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            input.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] expected = new int[6];
        // The expected pixels are read back from the bitmap with a stride of 3, in the same
        // row-major order as the frame read below.
        input.getPixels(expected, 0, 3, 0, 0, 3, 2);
        for (FilterEffect filter : filters()) {
            final Bitmap[] frame = new Bitmap[1];
            // Each filter gets a new view, pipeline and grabber, so no GL state carries over from
            // one filter to the next.
            FSurfaceView view = new FSurfaceView(RuntimeEnvironment.getApplication());
            Effect pipeline = new Effect();
            view.setPipeline(pipeline);
            FileBitmapEffect player = new FileBitmapEffect(view, file.getPath());
            FramebufferGrabber grabber = grabInto(frame);
            // Armed before the pipeline starts, so the grabber is ready when the first frame is
            // drawn.
            grabber.capturePending = true;
            // The chain runs player, then filter, then grabber. Each setListener names the next
            // stage.
            player.setListener(filter);
            filter.setListener(grabber);
            pipeline.setSource(player);
            pipeline.start();
            // Laying the view out gives it its surface, which draws the first frame.
            view.layout(0, 0, 30, 20);
            shadowOf(Looper.getMainLooper()).idle();

            String name = filter.getClass().getSimpleName();
            assertNotNull(name, frame[0]);
            // The grabbed frame keeps the image's own 3x2 size, not the 30x20 the view was laid
            // out at.
            assertEquals(3, frame[0].getWidth());
            assertEquals(2, frame[0].getHeight());
            int[] pixels = new int[6];
            frame[0].getPixels(pixels, 0, 3, 0, 0, 3, 2);
            assertArrayEquals(name, expected, pixels);
        }
    }

    /**
     * After release() drops the player's GL objects, a render runs with nothing loaded. Loading
     * the image again must still produce a red frame.
     */
    @Test
    public void releasedPlayerDrawsAgainFromItsNextImage() throws Exception {
        File file = folder.newFile("red.png");
        Bitmap red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final Bitmap[] frame = new Bitmap[1];
        FSurfaceView view = new FSurfaceView(RuntimeEnvironment.getApplication());
        Effect pipeline = new Effect();
        view.setPipeline(pipeline);
        FileBitmapEffect player = new FileBitmapEffect(view, file.getPath());
        FramebufferGrabber grabber = grabInto(frame);
        // No filter here: the player feeds the grabber directly.
        player.setListener(grabber);
        pipeline.setSource(player);
        pipeline.start();
        view.layout(0, 0, 30, 20);
        shadowOf(Looper.getMainLooper()).idle();

        // the GL objects go (as with a lost surface), and a frame is drawn before the next image comes
        player.release();
        view.requestRender();
        shadowOf(Looper.getMainLooper()).idle();
        // The grabber is armed only after the empty render, so it captures the frame drawn from
        // the reloaded image.
        grabber.capturePending = true;
        player.loadImage(file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // (2, 1) is the bottom-right pixel of the 3x2 image.
        assertEquals(0xFFFF0000, frame[0].getPixel(2, 1));
    }

    /** A grabber of one frame, which it puts in frame[0]. */
    private static FramebufferGrabber grabInto(final Bitmap[] frame) {
        FramebufferGrabber grabber = new FramebufferGrabber(1);
        // Only onFrame stores its bitmap; onIndexedFrame ignores what it is given.
        grabber.listener = new FrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap) {
                frame[0] = bitmap;
            }

            @Override
            public void onIndexedFrame(Bitmap bitmap, int index) {
            }
        };
        return grabber;
    }
}
