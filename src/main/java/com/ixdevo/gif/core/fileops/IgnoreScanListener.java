/*
 * Completion listener for rescanning a renamed file's old path. It does nothing, so only the new
 * path's scan notifies the listener.
 */
package com.ixdevo.gif.core.fileops;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class IgnoreScanListener implements MediaScannerConnection.OnScanCompletedListener {
    IgnoreScanListener(FileRenamer owner) {
        this.owner = owner;
    }

    public final void onScanCompleted(String path, Uri uri) {
    }

    final FileRenamer owner;
}
