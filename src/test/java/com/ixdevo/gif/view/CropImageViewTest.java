/*
 * Exercises CropImageView and VideoCropView inside a plain AppCompatActivity, laid out at a fixed
 * 432x232 so the image and frame rectangles come from known sizes. Frame files are 200x100 PNGs
 * whose pixel (x, y) is rgb(x, y, 0), so a crop's size and its two corner colours show which part
 * of the file was kept. Loading goes through a callback that the tests poll for. Each mode or turn
 * change is followed by settle() before frameRect or a bitmap is read.
 */
package com.ixdevo.gif.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.imagecrop.lib.callback.LoadCallback;
import com.ixdevo.gif.view.CropImageView.CropMode;
import com.ixdevo.gif.view.CropImageView.RotateDegrees;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The crop, rotate and flip tools' view, driven as the tools drive it: setImage, the mode and
 * turn buttons, a finger on the frame, then getCroppedBitmap / renderFrame of the frame file.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * One activity per test instance gives each view a context and a cache directory.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** A 200x100 frame file whose pixel (x, y) is rgb(x, y, 0). */
    private String frameFile(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Red carries x and green carries y; 199 and 99 both fit a colour channel's 0 to 255.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, Color.rgb(x, y, 0));
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private <T extends CropImageView> T laidOut(T view) {
        // EXACTLY specs force the view to 432x232, and layout at the origin makes touch
        // coordinates equal view coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(232, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 432, 232);
        return view;
    }

    private static void load(CropImageView view, String path) throws Exception {
        final boolean[] loaded = {false};
        // The flag is set only from onSuccess; onError leaves it false, so waitFor's final
        // assertion fails.
        view.setImage(BitmapFactory.decodeFile(path), new LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        waitFor(loaded);
    }

    private static void waitFor(boolean[] done) throws Exception {
        // Up to 300 rounds of 10 ms, about 3 s, idling the main looper each round so work posted
        // to it can run.
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    /** Lets the 100 ms frame and turn animations run to their end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the move and the up come 10 and 20 ms later, at the
        // end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Size, and the corner pixels that tell which part of the frame file it holds. */
    private static void assertPart(Bitmap b, int width, int height, int left, int top) {
        assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
        // When b is that part of the file, its top-left pixel is rgb(left, top, 0) and its
        // bottom-right pixel is rgb(left + width - 1, top + height - 1, 0).
        assertEquals(Color.rgb(left, top, 0), b.getPixel(0, 0));
        assertEquals(Color.rgb(left + width - 1, top + height - 1, 0), b.getPixel(width - 1, height - 1));
    }

    @Test
    public void cropsSquareWideAndFreeFramesOfEachFrameFile() throws Exception {
        String path = frameFile("data_0.f");
        CropImageView view = laidOut(new CropImageView(activity, null));
        final int[] touches = {0};
        view.setOnCropSizeChanged(new OnCropCompleteListener() {
            @Override
            public void onComplete() {
                touches[0]++;
            }
        });
        load(view, path);

        view.setCropMode(CropMode.SQUARE);
        settle();
        // Square on 200x100 keeps the full height of 100 and centres it: left = (200 - 100) / 2 =
        // 50.
        assertPart(view.getCroppedBitmap(path), 100, 100, 50, 0);
        view.setCropMode(CropMode.RATIO_16_9);
        settle();
        // 16:9 at height 100 is 177.8 wide, rounded to 178, with left = (200 - 178) / 2 = 11.
        assertPart(view.getCroppedBitmap(path), 178, 100, 11, 0);

        // Free: the whole image, then the top-left corner dragged a tenth of the image inward.
        view.setCropMode(CropMode.FREE);
        settle();
        assertPart(view.getCroppedBitmap(path), 200, 100, 0, 0);
        RectF image = view.imageRect;
        // The drag starts on the frame's top-left corner in view coordinates and moves it a tenth
        // of the image's shown size.
        drag(view, image.left, image.top, image.left + image.width() / 10, image.top + image.height() / 10);
        // The listener counts its calls, and this drag makes two.
        assertEquals("down and up", 2, touches[0]);
        // A tenth of 200 and of 100 puts the corner at (20, 10) in file pixels, leaving 180x90.
        assertPart(view.getCroppedBitmap(path), 180, 90, 20, 10);

        // The next frame of the playback keeps the user's frame.
        String next = frameFile("data_1.f");
        // Loading the next file keeps frameRect, so the same 180x90 part at (20, 10) is cut.
        load(view, next);
        assertPart(view.getCroppedBitmap(next), 180, 90, 20, 10);
    }

    @Test
    public void rotateAndFlipLayOutTheRenderedFrame() throws Exception {
        String path = frameFile("data_0.f");
        CropImageView view = laidOut(new CropImageView(activity, null));
        load(view, path);

        view.rotate(RotateDegrees.ROTATE_90D);
        settle();
        Bitmap turned = view.renderFrame(path);
        // Clockwise: the left column becomes the top row, read from the bottom up.
        assertEquals("100x200", turned.getWidth() + "x" + turned.getHeight());
        // The 200x100 file turns into 100x200: result (0, 0) is file (0, 99), result (99, 0) is
        // file (0, 0), and result (0, 199) is file (199, 99).
        assertEquals(Color.rgb(0, 99, 0), turned.getPixel(0, 0));
        assertEquals(Color.rgb(0, 0, 0), turned.getPixel(99, 0));
        assertEquals(Color.rgb(199, 99, 0), turned.getPixel(0, 199));

        // The turn survives the next frame, and turning back gives the frame as it was.
        load(view, frameFile("data_1.f"));
        // path is rendered after data_1.f was loaded, so this checks that the turn still applies.
        assertEquals(Color.rgb(0, 99, 0), view.renderFrame(path).getPixel(0, 0));
        view.rotate(RotateDegrees.ROTATE_M90D);
        settle();
        // ROTATE_M90D cancels the quarter turn, giving back the 200x100 file unchanged.
        assertPart(view.renderFrame(path), 200, 100, 0, 0);

        // FlipFragment: bt_flip_vertical calls flip(-1, 1), bt_flip_horizontal flip(1, -1).
        view.flip(-1, 1);
        // Here flip(-1, 1) mirrors top to bottom: (0, 0) shows file (0, 99) and (199, 99) shows
        // file (199, 0).
        Bitmap upsideDown = view.renderFrame(path);
        assertEquals(Color.rgb(0, 99, 0), upsideDown.getPixel(0, 0));
        assertEquals(Color.rgb(199, 0, 0), upsideDown.getPixel(199, 99));
        // Flips add up: after flip(1, -1) both axes are mirrored, so (0, 0) shows the far corner
        // (199, 99).
        view.flip(1, -1);
        assertEquals(Color.rgb(199, 99, 0), view.renderFrame(path).getPixel(0, 0));
        // Repeating flip(-1, 1) undoes the first flip and leaves only the left-right mirror, so
        // (0, 0) is (199, 0).
        view.flip(-1, 1);
        assertEquals(Color.rgb(199, 0, 0), view.renderFrame(path).getPixel(0, 0));
    }

    @Test
    public void eachModeKeepsItsRatioInsideTheImage() throws Exception {
        CropImageView view = laidOut(new CropImageView(activity, null));
        load(view, frameFile("data_0.f"));
        CropMode[] modes = {CropMode.FIT_IMAGE, CropMode.FREE, CropMode.SQUARE, CropMode.CIRCLE, CropMode.RATIO_4_3,
                CropMode.RATIO_3_4, CropMode.RATIO_16_9, CropMode.RATIO_9_16};
        // FIT_IMAGE and FREE take the image's own ratio 200 / 100 = 2; the others take their named
        // ratio, with CIRCLE as a square.
        float[] ratios = {2f, 2f, 1f, 1f, 4f / 3, 3f / 4, 16f / 9, 9f / 16};
        for (int i = 0; i < modes.length; i++) {
            view.setCropMode(modes[i]);
            settle();
            RectF frame = view.frameRect;
            assertEquals(modes[i].name(), ratios[i], frame.width() / frame.height(), 0.01f);
            // Each frame must also lie inside the shown image.
            assertTrue(modes[i].name(), view.imageRect.contains(frame));
        }
        // setCropRatio(7, 5) sets a custom ratio of 7 / 5 = 1.4.
        view.setCropRatio(7, 5);
        settle();
        assertEquals(1.4f, view.frameRect.width() / view.frameRect.height(), 0.01f);

        // A corner dragged inward keeps the ratio.
        RectF frame = new RectF(view.frameRect);
        // Dragging the bottom-right corner 100 left and 20 up shrinks the frame, but it stays at
        // 1.4 and inside the image.
        drag(view, frame.right, frame.bottom, frame.right - 100, frame.bottom - 20);
        assertEquals(1.4f, view.frameRect.width() / view.frameRect.height(), 0.01f);
        assertTrue(view.imageRect.contains(view.frameRect));
    }

    @Test
    public void savedStateBringsBackTurnModeAndFrame() throws Exception {
        String path = frameFile("data_0.f");
        CropImageView view = laidOut(new CropImageView(activity, null));
        load(view, path);
        view.rotate(RotateDegrees.ROTATE_90D);
        settle();
        view.setCropMode(CropMode.SQUARE);
        settle();
        view.flip(1, -1);

        Parcel parcel = Parcel.obtain();
        // The state is written to a Parcel and read back, as Android does with saved view state.
        view.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinding to 0 makes createFromParcel read from the start.
        parcel.setDataPosition(0);
        CropImageView restored = laidOut(new CropImageView(activity, null));
        restored.onRestoreInstanceState((CropImageSavedState) CropImageSavedState.CREATOR.createFromParcel(parcel));
        // The state is restored before the image is loaded, and the saved frame must survive that
        // load.
        load(restored, path);

        assertEquals(CropMode.SQUARE, restored.cropMode);
        assertEquals(view.frameRect, restored.frameRect);
        // Both views must cut pixel-identical bitmaps from the file.
        assertTrue(view.getCroppedBitmap(path).sameAs(restored.getCroppedBitmap(path)));
    }

    @Test
    public void videoCropViewLoadsAsTheTrimmerDoesAndCutsCircles() throws Exception {
        VideoCropView view = laidOut(new VideoCropView(activity, null));
        final int[] size = new int[2];
        final boolean[] loaded = {false};
        view.setOnCropSizeChanged(new OnCropSizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                size[0] = width;
                size[1] = height;
            }

            @Override
            public void onReset() {
            }
        });
        // Sets the callback field and submits a BitmapLoadRunnable to the view's executor
        // directly, without setImage.
        view.callback = new LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
            }
        };
        view.executor.submit(new BitmapLoadRunnable(view, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        waitFor(loaded);
        assertEquals("200x100", view.sourceWidth + "x" + view.sourceHeight);
        // The size listener reports the image's shown width and a height that keeps the 2:1 ratio
        // of the source.
        assertEquals(Math.round(view.imageRect.width()), size[0]);
        assertEquals(size[0], 2 * size[1]);

        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap circle = VideoCropView.getCircularBitmap(red);
        // The circle leaves the corner fully transparent and keeps the centre pixel red.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(Color.RED, circle.getPixel(50, 50));
    }
}
