/*
 * Starts a DownloadTask for a link and holds the state that task shares: the activity, the fixed
 * output path, the result callback, and the progress dialog the task creates.
 */
package com.ixdevo.gif.core.download;

import android.app.Activity;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.util.Toaster;

public final class LinkDownloader {
    Activity activity;
    DownloadCallback callback;
    String outputPath;
    ProgressDialog2 progressDialog;

    public LinkDownloader(Activity activity,
        String outputPath, DownloadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    public final void download(String link) {
        // Without a connection only a toast is shown, and the callback is never called.
        if (!NetworkUtils.isConnected(activity)) {
            Toaster.show(activity, activity.getString(R.string.network_not_connect));
        } else {
            new DownloadTask(this, link).execute();
        }
    }
}
