/*
 * Stands in for the phone's start-up, which has decoded images long before an app runs: the first
 * image decode of each test is done here, on the main thread. Robolectric's native graphics set up
 * their Java class references on the first decode, and abort the JVM when that first decode runs
 * on several threads at once (as the app's worker pools do).
 */
package com.ixdevo.gif.phone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FirstDecode implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Robolectric loads its native graphics right after this hook; they are needed now.
        DefaultNativeRuntimeLoader.injectAndLoad();
        try {
            File file = File.createTempFile("first", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(file.getPath());
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
