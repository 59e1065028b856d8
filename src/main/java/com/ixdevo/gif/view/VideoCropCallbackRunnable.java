/*
 * Runnable that calls the stored Callback's onError when run, so an error report can be posted to
 * run later.
 */
package com.ixdevo.gif.view;

import com.imagecrop.lib.callback.Callback;

final class VideoCropCallbackRunnable implements Runnable {

    final VideoCropView cropView;
    final Callback callback;

    VideoCropCallbackRunnable(VideoCropView cropView, Callback callback) {
        this.cropView = cropView;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onError();
    }
}
