/*
 * Called by the media scanner once the renamed file's new path has been scanned. It keeps both
 * paths and posts RenameUiRunnable to the activity's UI thread to report them.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class RenameScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Activity activity;
    final String oldPath;
    final String newPath;

    RenameScanListener(FileRenamer owner, Activity activity, String newPath, String oldPath) {
        this.owner = owner;
        this.activity = activity;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    public final void onScanCompleted(String path, Uri uri) {
        activity.runOnUiThread(new RenameUiRunnable(this));
    }

    final FileRenamer owner;
}
