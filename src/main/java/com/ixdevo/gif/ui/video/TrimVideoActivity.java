/*
 * Lets the user pick a range of a video and turns it into frame files for the editor. onCreate
 * hands the intent's path and range to the VideoTrimmer. The menu's next item calls capture, which
 * points the trimmer's decoder at the range with this activity as listener. Frames arrive through
 * onFileSaved and the end through onFinished; once both agree, the first frame goes to ImageLoader
 * and onSize opens EditorActivity and closes this screen. Back and errors return to the video list
 * or home.
 */
package com.ixdevo.gif.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.decoder.ProgressListener;
import com.ixdevo.gif.core.decoder.VideoDecoder;
import com.ixdevo.gif.core.trimmer.ImageLoader;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.core.trimmer.TrimListener;
import com.ixdevo.gif.core.trimmer.VideoTrimmer;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.input.videos.ChoseVideoActivity;
import com.ixdevo.gif.util.PathComparator;
import com.ixdevo.gif.util.Toaster;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Trims a video and captures the chosen range as frames for the editor.
 */
public class TrimVideoActivity extends BasicActivity implements TrimListener, ProgressListener, SizeListener {
    // Every writer of the video path uses one of these names, so they name one extra.
    public static final String EXTRA_VIDEO_PATH = "path_video";
    public static final String EXTRA_PATH = EXTRA_VIDEO_PATH;

    // Frames are taken every 100 ms, which becomes the editor's delay.
    private static final int FRAME_INTERVAL_MS = 100;

    private VideoTrimmer trimmer;
    private String videoPath;
    private String folder;
    private ProgressDialog2 progressDialog;
    /**
     * Saved frame paths, cleared at each capture and handed to the editor in sorted order.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Set by onFinished; the editor opens only when this is true and every counted frame is saved.
     */
    private boolean captureFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trim_video);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.trim_video_title));

        Intent intent = getIntent();
        videoPath = intent.getStringExtra(EXTRA_VIDEO_PATH);
        folder = intent.getStringExtra("folder");
        trimmer = (VideoTrimmer) findViewById(R.id.trimmer);
        trimmer.setCallback(this);
        trimmer.setMaxDuration(15);
        // These are the same keys onSize puts on the editor intent, so a returned range can be
        // restored; without them both start at 0.
        trimmer.currentStart = intent.getIntExtra("start", 0);
        trimmer.currentEnd = intent.getIntExtra("end", 0);
        trimmer.setVideoPath(videoPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trim_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.next) {
            capture();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the range once through the decoder, which saves a frame every FRAME_INTERVAL_MS.
     */
    private void capture() {
        VideoDecoder decoder = trimmer.getMediaPlayer();
        // Preview playback is stopped because capture drives the same decoder from the start of
        // the range.
        if (decoder.playing) {
            trimmer.togglePlay();
        }
        progressDialog = new ProgressDialog2(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.show();
        progressDialog.setProgress(0);

        // Reset so that a second capture does not mix in frames or a finish flag from an earlier
        // one.
        paths.clear();
        captureFinished = false;
        decoder.cropView = findViewById(R.id.cropImageView);
        // The decoder works in microseconds: a 1500 ms start becomes 1,500,000.
        decoder.startUs = trimmer.startMs * 1000L;
        decoder.endUs = trimmer.endMs * 1000L;
        decoder.frameIntervalUs = FRAME_INTERVAL_MS * 1000L;
        // Counted from zero so the comparison in openEditorWhenSaved matches only this capture.
        decoder.frameCount = 0;
        decoder.progressListener = this;
        decoder.capturing = true;
        decoder.seek(trimmer.startMs, false);
    }

    @Override
    public void onProgress(int framesCaptured) {
        // Expected frames are the range divided by the interval, at least 1: a 2500 ms range gives
        // 25, so 10 captured shows 40%. A range under 100 ms would otherwise give 0 and divide by
        // zero. The cap holds the bar at 100 when more frames arrive than estimated.
        int frames = Math.max(1, (trimmer.endMs - trimmer.startMs) / FRAME_INTERVAL_MS);
        progressDialog.setProgress(Math.min(100, framesCaptured * 100 / frames));
    }

    @Override
    public void onFileSaved(String path) {
        paths.add(path);
        openEditorWhenSaved();
    }

    @Override
    public void onFinished() {
        captureFinished = true;
        openEditorWhenSaved();
    }

    // Saving is asynchronous, so the editor opens once every captured frame is on disk.
    private void openEditorWhenSaved() {
        // Either callback may come last, so both call here and only the one that completes the set
        // goes on.
        if (captureFinished && paths.size() == trimmer.getMediaPlayer().frameCount) {
            progressDialog.dialog.dismiss();
            // Nothing was captured: the dialog is already gone and the user stays on this screen.
            if (paths.isEmpty()) {
                Toaster.show(this, getString(R.string.can_not_play_video));
                return;
            }
            // Numeric order, so data_10 follows data_9 rather than data_1.
            Collections.sort(paths, new PathComparator());
            // The first frame goes to ImageLoader with this activity passed in as well; onSize is
            // where the editor then opens.
            new ImageLoader(this).load(this, paths.get(0));
        }
    }

    @Override
    public void onSize(int width, int height) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        // The delay matches the capture interval, so the GIF plays at the video's pace.
        intent.putExtra("delayTime", FRAME_INTERVAL_MS);
        intent.putExtra("rdWidth", width);
        intent.putExtra("rdHeight", height);
        intent.putExtra("inputID", 2);
        intent.putExtra("start", trimmer.startMs);
        intent.putExtra("end", trimmer.endMs);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        startActivity(intent);
        // Finishing removes this screen, so back from the editor does not return here.
        finish();
    }

    @Override
    public void onFailed(String message) {
        Toaster.show(this, message);
    }

    @Override
    public void onError(String errMsg) {
        Toaster.show(this, errMsg);
        onBackPressed();
    }

    /**
     * The range is read from trimmer at capture time, so changes need no handling here.
     */
    @Override
    public void onRangeChanged(int startMs, int endMs) {
    }

    @Override
    protected void onHomeSelected() {
        onBackPressed();
    }

    /**
     * Back goes to the video list the video came from, else home.
     */
    @Override
    public void onBackPressed() {
        Intent intent = folder != null
                ? new Intent(this, ChoseVideoActivity.class).putExtra("folder", folder)
                : new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trimmer.getMediaPlayer().playing) {
            trimmer.togglePlay();
        }
    }

    @Override
    protected void onDestroy() {
        VideoDecoder decoder = trimmer.getMediaPlayer();
        // Releasing needs an opened file; the decoder thread ends either way.
        if (decoder.durationUs > 0) {
            decoder.handler.sendEmptyMessage(4);
        }
        // quitSafely lets messages already queued, including the release above, run before the
        // thread's loop ends.
        decoder.handler.getLooper().quitSafely();
        super.onDestroy();
    }
}
