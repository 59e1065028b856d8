/*
 * Saving starts in the constructor: a BitmapSaveTask is queued on the shared background pool at
 * once, and savedPath stays null until that task has written the file.
 */
package com.ixdevo.gif.data;

import android.graphics.Bitmap;

import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.decoder.ProgressListener;

public final class BitmapSaver {
  String savedPath = null;

  public BitmapSaver(Bitmap bitmap, String path, ProgressListener callback) {
    TaskExecutors.getInstance().backgroundPool.submit(new BitmapSaveTask(
      this, bitmap, path, callback));
  }
}
