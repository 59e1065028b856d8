/*
 * Deletes a file and any link record for it, then rescans the path so the media store drops it.
 * The listener hears of the removal on the UI thread, through RemoveScanListener and
 * RemoveUiRunnable, once the scan completes.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;

import com.ixdevo.gif.data.LinkDatabaseHelper;

import java.io.File;

public final class FileRemover {
    FileRemovedListener listener;

    public FileRemover(final FileRemovedListener listener) {
        this.listener = listener;
    }

    public final void removeFile(Activity activity, String path) {
        // 1. Remove from link_uploaded table if exist
        LinkDatabaseHelper linkDatabaseHelper = new LinkDatabaseHelper(activity);
        // Checking for the row first skips opening a writable database when the file was never
        // linked.
        if (linkDatabaseHelper.queryLinkByPath(path) != null) {
            SQLiteDatabase database = linkDatabaseHelper.getWritableDatabase();
            database.delete("link_uploaded", "file_path = ?", new String[]{path});
            database.close();
        }

        // 2. Remove file on storage and notify system media scanner
        File file = new File(path);
        file.delete();
        // The scan runs whether or not the delete succeeded, so the listener is notified either
        // way.
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new RemoveScanListener(this, activity));
    }
}
