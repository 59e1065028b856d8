/*
 * Runs on the crop view's handler after BitmapLoadTask posts it: it shows the bitmap, reports
 * success only if the view is initialized, and then clears loading.
 */
package com.ixdevo.gif.view;

final class BitmapApplyRunnable implements Runnable {

    final BitmapLoadTask loadTask;

    BitmapApplyRunnable(final BitmapLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        this.loadTask.cropView.setImageBitmap(this.loadTask.bitmap);
        if (this.loadTask.cropView.initialized) {
            this.loadTask.cropView.onImageSet();
            if (this.loadTask.cropView.loadCallback != null) {
                this.loadTask.cropView.loadCallback.onSuccess();
            }
        }
        this.loadTask.cropView.loading = false;
    }

}
