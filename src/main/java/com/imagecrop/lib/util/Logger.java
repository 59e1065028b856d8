package com.imagecrop.lib.util;

import android.util.Log;

/**
 * Error log of the crop views.
 */
public final class Logger {
    public static void e(String msg, Throwable e) {
        Log.e("CropView", msg, e);
    }
}
