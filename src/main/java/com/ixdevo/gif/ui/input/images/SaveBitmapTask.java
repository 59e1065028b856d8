/*
 * Saves one bitmap as a JPEG file and then reports back to its processing task. The path is
 * recorded through manageSavedPaths only after the write has succeeded. onFrameSaved is called
 * either way, so the owner also hears about frames that failed.
 */
package com.ixdevo.gif.ui.input.images;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.IoUtils;

import java.io.FileOutputStream;

final class SaveBitmapTask implements Runnable {
  final ImageProcessTask owner;
  final String path;
  final Bitmap bitmap;
  final ImageEntry entry;
  final int frameCount;
  final String tag;

  SaveBitmapTask(ImageProcessTask owner, String path, Bitmap bitmap, ImageEntry entry, int frameCount, String tag) {
    this.owner = owner;
    this.path = path;
    this.bitmap = bitmap;
    this.entry = entry;
    this.frameCount = frameCount;
    this.tag = tag;
  }

  /**
   * Writes the bitmap to path as JPEG at quality 100. An exception is only printed, and
   * onFrameSaved still runs afterwards.
   */
  @Override public final void run() {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(path);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      // Recycled only after the file is written and closed; the bitmap cannot be drawn after this.
      bitmap.recycle();
      owner.manageSavedPaths(path, 0);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Covers the failure case; after a successful write the stream has already been closed.
      IoUtils.closeQuietly(out);
    }
    // Runs after both success and failure, with the same entry, frame count and tag passed in.
    ImageProcessTask.onFrameSaved(owner, entry, frameCount, tag);
  }
}
