package com.ixdevo.gif.core.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.TextureView;
import android.view.View;

import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.PathComparator;
import com.ixdevo.gif.view.VideoCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Capture as TrimVideoActivity starts it on the trimmer's decoder: the decoder thread decodes the
 * range and saves each frame cut to the crop frame and scaled to the GIF resolution setting.
 * Robolectric's media shadows decode; the TextureView hands out the pictures a device would have
 * drawn into it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDecoderCaptureTest {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void captureOfThreeFramesSavesThreePathsInOrder() throws Exception {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_gif_resolution", "24").commit();
        // Six frames, one every 50 ms: the seek that starts capture shows the first; of the others,
        // one each 100 ms is captured.
        File video = clip(activity);

        VideoDecoder decoder = new VideoDecoder(activity);
        decoder.textureView = new TextureView(activity) {
            int shown;

            // Frame i: the left half in COLORS[i], the right half white, at twice the video size.
            @Override
            public Bitmap getBitmap() {
                Bitmap frame = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(frame);
                canvas.clipRect(0, 0, 64, 96);
                canvas.drawColor(COLORS[shown++ % COLORS.length]);
                return frame;
            }
        };
        SurfaceTexture surface = new SurfaceTexture(0);
        decoder.textureView.setSurfaceTexture(surface);
        decoder.path = video.getPath();
        decoder.onSurfaceTextureAvailable(surface, 64, 48);

        // The trimmer's crop view shows a blank picture of the video size; the user keeps the left half.
        VideoCropView crop = new VideoCropView(activity, null);
        crop.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 300, 300);
        crop.setImageBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        RectF image = crop.imageRect;
        crop.frameRect = new RectF(image.left, image.top, image.centerX(), image.bottom);

        final List<String> saved = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        final boolean[] finished = {false};
        decoder.cropView = crop;
        decoder.startUs = 0;
        decoder.endUs = 300_000L;
        decoder.frameIntervalUs = 100_000L;
        decoder.frameCount = 0;
        decoder.progressListener = new ProgressListener() {
            @Override
            public void onProgress(int frames) {
                progress.add(frames);
            }

            @Override
            public void onFileSaved(String path) {
                saved.add(path);
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        };
        decoder.capturing = true;
        decoder.seek(0, false);
        for (int i = 0; i < 300 && !(finished[0] && saved.size() == decoder.frameCount); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        decoder.handler.sendEmptyMessage(4);
        decoder.handler.getLooper().quitSafely();

        assertTrue(finished[0]);
        assertEquals(Arrays.asList(1, 2, 3), progress);
        Collections.sort(saved, new PathComparator());
        assertEquals(3, saved.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(new AppConfig2().getOutputPath(activity, i), saved.get(i));
            // Cut to the left half (32x48) and scaled to 24 px on the longer side.
            Bitmap frame = BitmapFactory.decodeFile(saved.get(i));
            assertEquals(16, frame.getWidth());
            assertEquals(24, frame.getHeight());
            int pixel = frame.getPixel(12, 12);
            assertEquals(Color.red(COLORS[i]), Color.red(pixel), 40);
            assertEquals(Color.green(COLORS[i]), Color.green(pixel), 40);
            assertEquals(Color.blue(COLORS[i]), Color.blue(pixel), 40);
        }
    }

    @Test
    public void playbackReportsEachFrameOnce() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File video = clip(activity);
        VideoDecoder decoder = new VideoDecoder(activity);
        decoder.textureView = new TextureView(activity);
        SurfaceTexture surface = new SurfaceTexture(0);
        decoder.textureView.setSurfaceTexture(surface);
        decoder.path = video.getPath();
        final int[] frames = {0};
        final boolean[] done = {false};
        decoder.frameListener = () -> frames[0]++;
        decoder.loopListener = () -> done[0] = true;
        decoder.onSurfaceTextureAvailable(surface, 64, 48);
        decoder.start();
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        decoder.handler.sendEmptyMessage(4);
        decoder.handler.getLooper().quitSafely();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        // the six frames, then the end of the stream; the codec's format change is no frame
        assertEquals(7, frames[0]);
    }

    @Test
    public void aScreenClosedBeforeTheVideoOpensIsReleasedAndTheDecoderThreadLives() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoDecoder decoder = new VideoDecoder(activity);
        // A detached view has given its surface back: opening fails, then the screen releases the decoder.
        decoder.textureView = new TextureView(activity);
        decoder.path = clip(activity).getPath();
        decoder.onSurfaceTextureAvailable(null, 64, 48);
        decoder.handler.sendEmptyMessage(4);
        final boolean[] ran = {false};
        decoder.handler.post(() -> ran[0] = true);
        for (int i = 0; i < 300 && !ran[0]; i++) {
            Thread.sleep(10);
        }
        decoder.handler.getLooper().quitSafely();
        assertTrue(ran[0]);
    }

    /** A 64x48 video of 300 ms, six frames that the codec passes through. */
    private static File clip(AppCompatActivity activity) throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        video.createNewFile();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong("durationUs", 300_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[64]);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        return video;
    }
}
