package com.ixdevo.gif.core.trimmer;

import android.app.Activity;

/**
 * Calculates the size at which an image file fits on screen.
 */
public final class ImageLoader {
    SizeListener listener;

    public ImageLoader(SizeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs asynchronously behind a progress dialog. The listener then receives onSize or onFailed.
     */
    public final void load(Activity activity, String path) {
        new SizeCalcTask(this, activity, path).execute(new Void[0]);
    }
}
