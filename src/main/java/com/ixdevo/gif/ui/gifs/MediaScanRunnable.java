/*
 * Asks the media scanner to index one downloaded file and hands the completion to
 * MediaScanListener, which opens the share screen.
 */
package com.ixdevo.gif.ui.gifs;

import android.media.MediaScannerConnection;

import java.io.File;

final class MediaScanRunnable implements Runnable {
    final GiphyActivity activity;
    final String path;

    MediaScanRunnable(GiphyActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        File file = new File(path);
        // A null MIME type array lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null,
                new MediaScanListener(this));
    }
}
