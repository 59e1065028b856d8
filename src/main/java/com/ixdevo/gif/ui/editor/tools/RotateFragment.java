/*
 * Rotates every frame of the sequence at once. The crop view previews the frame at currentIndex,
 * and the rotate buttons turn that view by a quarter turn either way. The play button and the
 * pause and resume callbacks start and stop a self-reposting runnable on handler. commitEdit runs
 * one RotateSaveTask per path on the worker pool. Progress reaches RotateProgressTask on the main
 * executor, which at 100 passes this fragment to ImageLoader, and onSize then updates the host and
 * closes the dialog.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.ui.editor.EditorToolFragment;
import com.ixdevo.gif.view.Button;
import com.ixdevo.gif.view.CropImageView;

import java.util.ArrayList;

public final class RotateFragment extends EditorToolFragment implements com.imagecrop.lib.callback.LoadCallback, SizeListener {
    Button playButton;
    CropImageView cropImageView;
    Bitmap currentBitmap;
    /**
     * Paths whose save task has finished, whether written or not. Workers add to it only while
     * holding this fragment's monitor, and its size against paths.size() gives the percentage.
     */
    ArrayList savedPaths = new ArrayList();
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this fragment,
     * and playback steps run there.
     */
    Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks cancels exactly what post and postDelayed
     * queued.
     */
    Runnable playbackTask = new RotatePlaybackRunnable(this);
    /**
     * Set once onSuccess() has run. Before that, onPause and onResume leave the playback loop alone.
     */
    private boolean playbackReady;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rotate, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        playButton = (Button) view.findViewById(R.id.bt_play);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.bt_rotate_left).setOnClickListener(this);
        view.findViewById(R.id.bt_rotate_right).setOnClickListener(this);
        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        cropImageView.setOnClickListener(this);
        // Decodes the frame at the inherited currentIndex. Passing this fragment as the load
        // callback lets the crop view call onSuccess, which enables the pause and resume handling.
        currentBitmap = BitmapFactory.decodeFile(paths.get(currentIndex));
        cropImageView.setOnCropSizeChanged(new RotateCropListener(this));
        cropImageView.setImage(currentBitmap, this);
    }

    @Override
    public final void onSuccess() {
        playbackReady = true;
        playButton.setBackgroundResource(R.drawable.ic_play_64dp);
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onPause() {
        // Stops the loop while paused so no frame is decoded in the background. onResume posts it
        // again if it was playing.
        if (playbackReady) {
            handler.removeCallbacks(playbackTask);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (playbackReady && playing) {
            handler.post(playbackTask);
        }
        super.onResume();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_rotate_right:
                // A rotation only changes the crop view's state; frame files are rewritten only in
                // commitEdit.
                cropImageView.rotate(CropImageView.RotateDegrees.ROTATE_90D);
                return;

            case R.id.bt_rotate_left:
                cropImageView.rotate(CropImageView.RotateDegrees.ROTATE_M90D);
                return;

            case R.id.bt_play:
                // Pausing removes the queued frame step. Starting posts it at once, so the next
                // frame appears without waiting for delayTime.
                if (playing) {
                    playing = false;
                    handler.removeCallbacks(playbackTask);
                    playButton.setBackgroundResource(R.drawable.ic_play_64dp);
                } else {
                    playing = true;
                    handler.post(playbackTask);
                    playButton.setBackgroundResource(R.drawable.ic_pause_64dp);
                }
                break;
        }
    }

    @Override
    public final void commitEdit() {
        // Playback stops first so the loop does not swap the crop view's image while save tasks
        // render through it.
        handler.removeCallbacks(playbackTask);
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.show();
        progressDialog.setProgress(0);

        // Every frame is rendered and written back on the worker pool
        for(String path : paths)
            TaskExecutors.getInstance().workerPool.execute(new RotateSaveTask(this, path));
    }

    @Override
    public final void onSize(int width, int height) {
        // This is the SizeListener callback, reached after RotateProgressTask hands this fragment
        // to ImageLoader. It needs the progressDialog built in commitEdit, which it closes last.
        activity.renderWidth = width;
        activity.renderHeight = height;
        callback.resumePlayback(12);
        callback.onMenuAction(-1, 0);
        callback.applySize();

        progressDialog.dialog.dismiss();
    }

    @Override
    public final void onFailed(String error) {
    }

    @Override
    public final String getTitle() {
        return getString(R.string.rotate_frames);
    }

    @Override
    public final int getStep() {
        return 0;
    }
}
