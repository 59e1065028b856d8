/*
 * Writes a bitmap to a file as JPEG on a background thread for BitmapSaver. Once the file is
 * written, it records the path on the owner and posts a SaveCallbackTask to the main executor,
 * which reports the path to the listener.
 */
package com.ixdevo.gif.data;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.decoder.ProgressListener;

import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveTask implements Runnable {

  final BitmapSaver owner;
  final Bitmap bitmap;
  final String path;
  final ProgressListener callback;

  BitmapSaveTask(BitmapSaver owner, Bitmap bitmap, String path,
                 ProgressListener callback) {
    this.owner = owner;
    this.bitmap = bitmap;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public final void run() {
    FileOutputStream out = null;

    try {
      out = new FileOutputStream(path);
      // Quality 100 is the highest JPEG quality setting; the format ignores transparency.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();

      // savedPath is set before the callback is posted, so it already holds the path when
      // onFileSaved runs. On IOException neither step happens and the error is only printed.
      owner.savedPath = path;
      TaskExecutors.getInstance().mainExecutor.execute(new SaveCallbackTask(
        owner, callback, path));
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtils.closeQuietly(out);
    }
  }
}
