/*
 * Opens ShareActivity for a file once the media scanner reports it indexed, using the activity
 * held by the originating MediaScanTask.
 */
package com.ixdevo.gif.ui.home;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixdevo.gif.ui.share.ShareActivity;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanTask task;

    ScanCompletedListener(MediaScanTask scanTask) {
        task = scanTask;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent(task.activity, ShareActivity.class);
        // The path reported by the scanner, not the task's own field, is sent as gifPath.
        intent.putExtra("gifPath", path);
        task.activity.startActivity(intent);
    }
}
