/*
 * Sets the owner's progress dialog to the whole percent of finished images, e.g. 3 of 8 gives 37.
 */
package com.ixdevo.gif.ui.input.images;

final class ProgressUpdateTask implements Runnable {
  final ImageProcessTask owner;

  ProgressUpdateTask(ImageProcessTask owner) {
    this.owner = owner;
  }

  @Override public final void run() {
    if (owner.progressDialog != null)
      owner.progressDialog.setProgress(100 * owner.finishedCount / owner.imageCount);
  }
}
