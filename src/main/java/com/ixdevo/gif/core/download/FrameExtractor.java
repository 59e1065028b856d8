/*
 * Holds the shared state of one gif-to-frames extraction: frame count, saved paths, delay sum,
 * done flag, and the progress dialog shown from construction. extractFrames hands the work to an
 * ExtractRunnable on the worker pool. The save, progress and error runnables then update these
 * fields and report through the callback.
 */
package com.ixdevo.gif.core.download;

import android.app.Activity;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.dialog.ProgressDialog2;

import java.util.ArrayList;

public final class FrameExtractor {
    ArrayList framePaths;
    int frameNum;
    /**
     * Set once a result has been reported, so later progress or save failures do not report again.
     */
    boolean done;
    Activity activity;
    FrameExtractionListener callback;
    ProgressDialog2 progressDialog;

    int totalDelay;

    public FrameExtractor(Activity activity,
        FrameExtractionListener callback) {
        this.framePaths = new ArrayList();
        this.done = false;
        this.activity = activity;
        this.callback = callback;

        progressDialog =
            new ProgressDialog2(activity);
        progressDialog.setMessage(activity.getString(R.string.maker_resolution_progress_message));
        progressDialog.enableProgress();
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    public final void extractFrames(String gifPath) {
        TaskExecutors.getInstance().workerPool
            .execute(new ExtractRunnable(this, gifPath));
    }
}
