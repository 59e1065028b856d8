package com.ixdevo.gif.ui.input.images;

import android.content.Context;

import com.ixdevo.gif.util.Toaster;

/**
 * Dismisses the owner's progress dialog, then shows the given message (held in path) through Toaster.
 */
final class DismissAndScanTask implements Runnable {
  final ImageProcessTask owner;
  final String path;
  final Context context;

  DismissAndScanTask(ImageProcessTask owner, Context context, String path) {
    this.owner = owner;
    this.context = context;
    this.path = path;
  }

  @Override public final void run() {
    owner.progressDialog.dialog.dismiss();
    Toaster.show(context, path);
  }
}
