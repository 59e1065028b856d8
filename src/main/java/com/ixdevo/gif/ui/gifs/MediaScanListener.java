/*
 * Final step after a download: once the media scanner has indexed the file, it opens ShareActivity
 * with the path the scanner reports, using the activity held by MediaScanRunnable.
 */
package com.ixdevo.gif.ui.gifs;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixdevo.gif.ui.share.ShareActivity;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanRunnable task;

    MediaScanListener(MediaScanRunnable task) {
        this.task = task;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent(task.activity, ShareActivity.class);
        intent.putExtra("gifPath", path);
        task.activity.startActivity(intent);
    }
}
