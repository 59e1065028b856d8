package com.ixdevo.gif.core.trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.trimmer.view.Thumb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The trimmer hosted in an activity as TrimVideoActivity hosts it. Robolectric's media shadows are
 * the device: a file registered with ShadowMediaExtractor opens as a 10 s video once the
 * TextureView has its surface, as the phone gives it when the view is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> errors = new ArrayList<>();
    private final VideoTrimmer trimmer = new VideoTrimmer(activity, null);

    private void open(File file) {
        trimmer.setCallback(new TrimListener() {
            @Override
            public void onError(String errMsg) {
                errors.add(errMsg);
            }

            @Override
            public void onRangeChanged(int startMs, int endMs) {
            }
        });
        trimmer.setMaxDuration(15);
        trimmer.setVideoPath(file.getPath());
        // laid out, the video view gets its surface and the decoder opens the file
        activity.setContentView(trimmer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopDecoder() {
        // A seek waits on the decoder thread for a frame at its time; a new seek ends that wait,
        // and the quit looper then ends the thread.
        trimmer.mediaPlayer.handler.getLooper().quit();
        trimmer.mediaPlayer.seek(0, false);
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rangeThumbsButtonsAndPositionBarGiveTheTrimInMs() throws Exception {
        File video = new File(activity.getCacheDir(), "clip.mp4");
        video.createNewFile();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        format.setLong("durationUs", 10_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[64]);
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        // The range the editor hands back: the trimmer opens on it without playing.
        trimmer.currentStart = 1000;
        trimmer.currentEnd = 6000;
        open(video);
        for (int i = 0; i < 300 && trimmer.maxEnd == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(errors.isEmpty());
        assertEquals(10000, trimmer.maxEnd);
        assertEquals(1000, trimmer.startMs);
        assertEquals(6000, trimmer.endMs);
        assertEquals("0:01.0", text(trimmer, R.id.tv_begin));
        assertEquals(1000, trimmer.positionBar.getProgress());

        // A thumb moved by a finger sets the bound it stands for, in ms of the 10 s bar.
        List<?> thumbs = trimmer.rangeSeekBar.getThumbs();
        Thumb left = (Thumb) thumbs.get(0), right = (Thumb) thumbs.get(1);
        float msPerPixel = 10000f / (trimmer.rangeSeekBar.getWidth() - left.width);
        drag(trimmer.rangeSeekBar, left.position + 2, left.position + 2 + 2000 / msPerPixel);
        assertEquals(3000, trimmer.startMs, left.width * msPerPixel);
        assertEquals(VideoTrimmer.formatTime(trimmer.startMs), text(trimmer, R.id.tv_begin));
        // The position bar, before the new start, is moved to it.
        assertEquals(trimmer.startMs, trimmer.positionBar.getProgress());
        drag(trimmer.rangeSeekBar, right.position + 2, right.position + 2 - 1000 / msPerPixel);
        assertEquals(5000, trimmer.endMs, right.width * msPerPixel);
        assertEquals(VideoTrimmer.formatTime(trimmer.endMs), text(trimmer, R.id.tv_end));

        // The buttons step a bound by 100 ms.
        int start = trimmer.startMs, end = trimmer.endMs;
        trimmer.findViewById(R.id.bt_left_minus).performClick();
        trimmer.findViewById(R.id.bt_right_plus).performClick();
        assertEquals(start - 100, trimmer.startMs);
        assertEquals(end + 100, trimmer.endMs);

        // The position bar stays inside the range: a drag past either end stops at the bound.
        View bar = trimmer.positionBar;
        drag(bar, 0, bar.getWidth());
        assertEquals(trimmer.endMs, trimmer.positionBar.getProgress());
        assertEquals(VideoTrimmer.formatTime(trimmer.endMs), text(trimmer, R.id.tv_current));
        drag(bar, bar.getWidth(), 0);
        assertEquals(trimmer.startMs, trimmer.positionBar.getProgress());
    }

    @Test
    public void speedDialogSetsThePlaybackClock() {
        trimmer.findViewById(R.id.bt_speed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        trimmer.speedDialog.seekBar.setProgress(50);
        assertEquals("2.0 x", trimmer.speedDialog.valueText.getText().toString());
        assertEquals(1f, trimmer.mediaPlayer.getSpeed(), 0);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2f, trimmer.mediaPlayer.getSpeed(), 0);
        assertEquals(activity.getString(R.string.speed) + ": 2.0", text(trimmer, R.id.bt_speed));
    }

    @Test
    public void fileThatIsNotAVideoReachesTheErrorCallbackOnce() throws Exception {
        File file = new File(activity.getCacheDir(), "notes.mp4");
        try (FileWriter out = new FileWriter(file)) {
            out.write("not a video");
        }
        open(file);
        for (int i = 0; i < 300 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(activity.getString(R.string.can_not_play_video), errors.get(0));
    }
}
