/*
 * Starts showing a bitmap in a VideoCropView: it sets the view's loading flag, calls
 * prepareForLoad, then posts a BitmapSetRunnable to the view's handler, which later sets the
 * bitmap and clears the flag.
 */
package com.ixdevo.gif.view;

import android.graphics.Bitmap;

import com.imagecrop.lib.util.Logger;

public final class BitmapLoadRunnable implements Runnable {
    final VideoCropView cropView;
    final Bitmap bitmap;

    public BitmapLoadRunnable(VideoCropView cropView, Bitmap bitmap) {
        this.cropView = cropView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        cropView.loading = true;
        
        cropView.prepareForLoad();

        try {
            
            cropView.handler.post(new BitmapSetRunnable(this));
            
        } catch (OutOfMemoryError e) {

            // When the post fails, no BitmapSetRunnable will run, so this branch must report the
            // error and clear the loading flag itself.
            Logger.e("OOM Error: " + e.getMessage(), e);
            cropView.notifyError(cropView.callback);
            cropView.loading = false;

        } catch (Exception e) {

            Logger.e("An unexpected error has occurred: " + e.getMessage(), e);
            cropView.notifyError(cropView.callback);
            cropView.loading = false;
            
        }
    }
}
