/*
 * Runs on the main executor after BitmapSaveTask has written the file, and passes the saved path
 * to the listener given to BitmapSaver.
 */
package com.ixdevo.gif.data;

import com.ixdevo.gif.core.decoder.ProgressListener;

final class SaveCallbackTask implements Runnable {
  final BitmapSaver owner;
  final ProgressListener callback;
  final String path;

  SaveCallbackTask(BitmapSaver owner, ProgressListener callback, String path) {
    this.owner = owner;
    this.callback = callback;
    this.path = path;
  }

  @Override
  public final void run() {
    // With a null listener the save completes silently.
    if (callback != null) {
      callback.onFileSaved(path);
    }
  }
}
