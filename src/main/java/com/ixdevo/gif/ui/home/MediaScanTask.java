/*
 * Asks the media scanner to index a downloaded file; when the scan finishes, ScanCompletedListener
 * opens the share screen. HomeActivity runs this task on the main executor.
 */
package com.ixdevo.gif.ui.home;

import android.media.MediaScannerConnection;

import java.io.File;

final class MediaScanTask implements Runnable {
    final HomeActivity activity;
    final String path;

    MediaScanTask(HomeActivity mediaScanActivity, String gifPath) {
        activity = mediaScanActivity;
        path = gifPath;
    }

    @Override
    public final void run() {
        File file = new File(path);
        // Passing null MIME types lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(
                activity,
                new String[]{file.toString()},
                null,
                new ScanCompletedListener(this));

    }
}
