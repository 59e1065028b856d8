package com.ixdevo.gif.ui.input.images;

import com.ixdevo.gif.util.PathComparator;

import java.util.Collections;

final class SortAndFinishTask implements Runnable {
  final ImageProcessTask owner;

  SortAndFinishTask(ImageProcessTask owner) {
    this.owner = owner;
  }

  @Override public final void run() {
    // Does nothing once owner.progressDialog is null. Otherwise it sorts results with PathComparator
    // before handing them to the callback.
    if (owner.progressDialog != null) {
      Collections.sort(owner.savedPaths, new PathComparator());
      owner.callback.onImagesPicked(owner.savedPaths, owner.frameDelay);
      owner.progressDialog.dialog.dismiss();
    }
  }
}
