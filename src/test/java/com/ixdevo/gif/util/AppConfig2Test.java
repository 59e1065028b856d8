/*
 * Checks that AppConfig2.getPathFromUri maps a media-store content Uri back to the file it was
 * scanned from. A real 4x4 PNG is written under external storage, and
 * MediaScannerConnection.scanFile reports its Uri through a callback. The path that Uri resolves
 * to is then compared with the file's absolute path.
 */
package com.ixdevo.gif.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ixdevo.gif.phone.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {

    @Test
    public void getPathFromUriFindsTheFileOfAScannedImage() throws Exception {
        MediaStoreStandIn.install();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), "Camera/picture.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri[] scanned = new Uri[1];
        // A one-element array lets the lambda hand the Uri out.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, (path, uri) -> scanned[0] = uri);
        // Idling the main looper lets the scan callback run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("content", scanned[0].getScheme());
        assertEquals(file.getAbsolutePath(), AppConfig2.getPathFromUri(context, scanned[0]));
    }
}
