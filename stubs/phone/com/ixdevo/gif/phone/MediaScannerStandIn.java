/*
 * Stands in for the phone's media scanner behind MediaScannerConnection.scanFile: Robolectric's own shadow only records
 * the paths (it still does, through super) and never calls back. This one, a little later on the main looper as a
 * real scan completes, tells the content resolver's observers of the image and video collections that they changed
 * (so cursors of MediaStoreStandIn re-query and the pickers reload), then calls onScanCompleted for each path with
 * its content Uri (null for a file that is not an image or video, or no longer exists, or when no MediaStoreStandIn
 * is installed). Registered for every test and the start by the shadows= line of robolectric.properties.
 */
package com.ixdevo.gif.phone;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            context.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
            if (callback != null) {
                for (String path : paths) {
                    callback.onScanCompleted(path, MediaStoreStandIn.uriOf(context, path));
                }
            }
        });
    }
}
