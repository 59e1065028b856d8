package com.ixdevo.gif.view;

import com.imagecrop.lib.callback.Callback;

/**
 * Lets a callback's onError be posted as a Runnable.
 */
final class CallbackRunnable implements Runnable {

    final CropImageView cropView;
    final Callback callback;

    CallbackRunnable(final CropImageView cropView, final Callback callback) {
        this.cropView = cropView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onError();
    }
}
