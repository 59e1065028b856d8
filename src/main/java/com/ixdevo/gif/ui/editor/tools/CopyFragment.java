/*
 * Copy-frames tool: a seek bar chooses how many duplicates of the current frame to write, and
 * commitEdit decodes that frame once and starts one CopyFrameTask per duplicate on the worker
 * pool. The tasks add their paths to copiedPaths under the fragment's lock and post
 * CopyProgressRunnable and, from the task that completes the set, CopyCompleteRunnable to the main
 * executor. copyCount, copiedPaths and progressDialog are the state those runnables share.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

import java.util.ArrayList;

public final class CopyFragment extends EditorToolFragment {
    /**
     * Read and lowered by CopyFrameTask under the fragment's lock.
     */
    int copyCount;
    ArrayList copiedPaths;
    private SeekBar copySeekBar;
    private TextView copyCountText;
    private RelativeLayout copyLayout;
    private TextView copyCountHint;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_copy_frames, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_copy_parent).setOnClickListener(this);
        this.copySeekBar = view.findViewById(R.id.sb_copy);
        this.copySeekBar.setOnSeekBarChangeListener(this);
        this.copyCountText = view.findViewById(R.id.tv_copy);
        this.copyCountHint = view.findViewById(R.id.tv_copy_2);
        this.copyLayout = view.findViewById(R.id.rl_copy);
    }

    @Override
    public final void commitEdit() {
        // Source 11 matches the resumePlayback(11) in CopyCompleteRunnable.
        callback.pausePlayback(11);
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle(getString(R.string.saving));
        progressDialog.show();
        progressDialog.setProgress(0);
        // Bar position, scaled as a value out of 1000, to a copy count: progress 550 gives 5500 /
        // 1000 + 1 = 6, and 0 gives 1.
        copyCount = copySeekBar.getProgress() * 10 / 1000 + 1;
        String path = paths.get(currentIndex);
        // Decoded once and shared by every task; the task that completes the set recycles it.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A fresh list must exist before any task starts, since the tasks add to it and compare
        // its size with copyCount.
        copiedPaths = new ArrayList();
        for (int i = 0; i < copyCount; i++)
            TaskExecutors.getInstance().workerPool.execute(new CopyFrameTask(this, path, i, bitmap));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_copy_parent: callback.onMenuAction(-1, 0);
            default:
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progress = seekBar.getProgress() * 10 / 1000;
            // The upper number is copyCount + 1, the frame plus its copies: progress 550 shows 1
            // to 7.
            String s = "1 " + getString(R.string.to) + " " + (progress + 2);
            copyCountText.setText(s);
            copyCountHint.setText(s);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Dims the layout while the bar is dragged.
        copyLayout.setAlpha(0.1F);
        // The hint shows only while dragging.
        copyCountHint.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        copyLayout.setAlpha(1.0F);
        copyCountHint.setVisibility(View.GONE);
    }

    @Override
    public final String getTitle() {
        return getString(R.string.copy_frames);
    }

    @Override
    public final int getStep() {
        return 0;
    }
}
