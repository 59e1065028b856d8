/*
 * Marks the crop view as loading and posts a BitmapApplyRunnable to its handler, which applies the
 * bitmap and clears the flag later. If posting throws, the error is logged, the view's
 * loadCallback goes through notifyError, and loading is cleared here instead.
 */
package com.ixdevo.gif.view;

import android.graphics.Bitmap;

import com.imagecrop.lib.util.Logger;

final class BitmapLoadTask implements Runnable {

    final CropImageView cropView;
    final Bitmap bitmap;

    BitmapLoadTask(final CropImageView cropView, final Bitmap bitmap) {
        this.cropView = cropView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.cropView.loading = true;
        try {
            this.cropView.handler.post(new BitmapApplyRunnable(this));
        } catch (OutOfMemoryError e) {
            Logger.e("OOM Error: " + e.getMessage(), e);
            this.cropView.notifyError(this.cropView.loadCallback);
            this.cropView.loading = false;
        } catch (Exception e2) {
            Logger.e("An unexpected error has occurred: " + e2.getMessage(), e2);
            this.cropView.notifyError(this.cropView.loadCallback);
            this.cropView.loading = false;
        }
    }
}
