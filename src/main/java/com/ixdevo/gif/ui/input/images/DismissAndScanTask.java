package com.ixdevo.gif.ui.input.images;

import android.content.Context;

import com.ixdevo.gif.util.Toaster;

/**
 * Dismisses the owner's progress dialog, then shows the given message through Toaster.
 */
final class DismissAndScanTask implements Runnable {
  final ImageProcessTask owner;
  final String message;
  final Context context;

  DismissAndScanTask(ImageProcessTask owner, Context context, String message) {
    this.owner = owner;
    this.context = context;
    this.message = message;
  }

  @Override public final void run() {
    owner.progressDialog.dialog.dismiss();
    Toaster.show(context, message);
  }
}
