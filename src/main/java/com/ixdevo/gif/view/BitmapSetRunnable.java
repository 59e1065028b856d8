/*
 * Runs on the VideoCropView's handler to finish a BitmapLoadRunnable: it copies loadedBitmap into
 * currentBitmap, shows the task's bitmap, calls onSuccess if a callback is set, then clears the
 * loading flag.
 */
package com.ixdevo.gif.view;

final class BitmapSetRunnable implements Runnable {
    
    final BitmapLoadRunnable parentTask;

    BitmapSetRunnable(BitmapLoadRunnable parentTask) {
        this.parentTask = parentTask;
    }
    
    @Override
    public void run() {
        parentTask.cropView.currentBitmap = parentTask.cropView.loadedBitmap;
        parentTask.cropView.setImageBitmap(parentTask.bitmap);

        if (parentTask.cropView.callback != null) {
            parentTask.cropView.callback.onSuccess();
        }

        parentTask.cropView.loading = false;    
    }
}
