/*
 * Called by the media scanner when a removed path has been rescanned. It moves to the activity's
 * UI thread by posting RemoveUiRunnable to notify the listener.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class RemoveScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Activity activity;

    RemoveScanListener(FileRemover owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onScanCompleted(String path, Uri uri) {
        activity.runOnUiThread(new RemoveUiRunnable(this, path));
    }

    final FileRemover owner;
}
