/*
 * Crop tool: shows the current frame in a CropImageView, sets its crop mode from a radio group and
 * can cycle frames through it on a Handler timer running CropPlaybackRunnable. commitEdit stops
 * that timer and runs a SaveCropTask for each path on the worker pool; each task overwrites its
 * frame and posts a CropProgressRunnable, and the one reaching 100 starts an ImageLoader on the
 * first frame with this fragment as listener. onSize then stores the new size on the activity,
 * resumes playback and closes the dialog.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.imagecrop.lib.callback.LoadCallback;
import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.ui.editor.EditorToolFragment;
import com.ixdevo.gif.view.Button;
import com.ixdevo.gif.view.CropImageView;
import com.ixdevo.gif.view.CropImageView.CropMode;

public final class CropFragment extends EditorToolFragment implements RadioGroup.OnCheckedChangeListener, LoadCallback, SizeListener {
    CropImageView cropView;
    Button playButton;
    /**
     * The bitmap on screen, replaced on each playback step.
     */
    Bitmap bitmap;
    Handler handler = new Handler();
    Runnable playbackRunnable = new CropPlaybackRunnable(this);
    /**
     * Finished saves, counted by SaveCropTask under the fragment's lock.
     */
    int savedCount = 0;
    /**
     * Set once the crop view reports its first successful load; it gates the timer in onPause and
     * onResume.
     */
    private boolean imageLoaded;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playButton = view.findViewById(R.id.bt_play);
        ((RadioGroup) view.findViewById(R.id.rg_crop)).setOnCheckedChangeListener(this);
        playButton.setOnClickListener(this);
        cropView = view.findViewById(R.id.cropImageView);
        cropView.setOnClickListener(this);
        bitmap = BitmapFactory.decodeFile(paths.get(currentIndex));
        cropView.setOnCropSizeChanged(new CropCompleteHandler(this));
        // Passing this as LoadCallback routes the load result to onSuccess or onError.
        cropView.setImage(bitmap, this);
    }

    @Override
    public final void onSuccess() {
        imageLoaded = true;
        playButton.setBackgroundResource(R.drawable.ic_play_64dp);
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onPause() {
        if (handler == null | playbackRunnable == null) return;
        // Stops stepping frames while the fragment is paused.
        if (imageLoaded) handler.removeCallbacks(playbackRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (handler == null | playbackRunnable == null) return;
        // Restarts at once with post rather than after a delay, and only if playback was on.
        if (imageLoaded & playing) handler.post(playbackRunnable);
        super.onResume();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_play: {
                if (playing) {
                    playing = false;
                    handler.removeCallbacks(playbackRunnable);
                    playButton.setBackgroundResource(R.drawable.ic_play_64dp);
                } else {
                    playing = true;
                    // Unlike ControlFragment, the first step runs at once.
                    handler.post(playbackRunnable);
                    playButton.setBackgroundResource(R.drawable.ic_pause_64dp);
                }
                break;
            }
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rd_free: {
                cropView.setCropMode(CropMode.FREE);
                break;
            }
            case R.id.rd_original: {
                cropView.setCropMode(CropMode.FIT_IMAGE);
                break;
            }
            case R.id.rd_square: {
                cropView.setCropMode(CropMode.SQUARE);
                break;
            }
            case R.id.rd_16_9: {
                cropView.setCropMode(CropMode.RATIO_16_9);
                break;
            }
            case R.id.rd_4_3: {
                cropView.setCropMode(CropMode.RATIO_4_3);
                break;
            }
            case R.id.rd_3_4: {
                cropView.setCropMode(CropMode.RATIO_3_4);
                break;
            }
            case R.id.rd_9_16: {
                cropView.setCropMode(CropMode.RATIO_9_16);
                break;
            }
            case R.id.rd_7_5: {
                // Set as an explicit 7:5 ratio rather than a CropMode; ids matching no case leave
                // the mode unchanged.
                cropView.setCropRatio(7, 5);
                break;
            }
        }
    }

    @Override
    public final void commitEdit() {
        // Stops the timer so CropPlaybackRunnable does not swap the crop view's image while the
        // save tasks crop through it.
        handler.removeCallbacks(playbackRunnable);
        progressDialog = new ProgressDialog2(this.getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle(this.getString(R.string.saving));
        progressDialog.show();
        progressDialog.setProgress(0);
        // One task per frame, all queued at once and all cropping through the same cropView.
        for (String path : paths) {
            TaskExecutors.getInstance().workerPool.execute(new SaveCropTask(this, path));
        }
    }

    @Override
    public final void onSize(int width, int height) {
        // Stores the size reported through SizeListener as the activity's render size.
        activity.renderWidth = width;
        activity.renderHeight = height;
        callback.resumePlayback(12);
        callback.onMenuAction(-1, 0);
        callback.applySize();
        // Relies on the dialog created in commitEdit, which is what leads here through
        // CropProgressRunnable.
        progressDialog.dialog.dismiss();
    }

    @Override
    public final void onFailed(String error) {
    }

    @Override
    public final String getTitle() {
        return getString(R.string.crop_frames);
    }

    @Override
    public final int getStep() {
        return 0;
    }
}
