package com.ixdevo.gif.core.trimmer;

import android.graphics.Bitmap;

/**
 * An interface to return a bitmap result to the trimmer UI.
 */
public interface TrimmerCallback {
    /**
     * BlankBitmapTask calls one of these from onPostExecute, on the UI thread.
     */
    void onImage(Bitmap bitmap);
    void onError(String message);
}
