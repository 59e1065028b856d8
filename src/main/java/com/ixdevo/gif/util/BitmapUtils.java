package com.ixdevo.gif.util;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * A bitmap of exactly width x height; the source itself when it already has that size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
