/*
 * Posted to the main executor to end a frame extraction with an error. It dismisses the
 * extractor's progress dialog and hands the message to its failure callback.
 */
package com.ixdevo.gif.core.download;

final class ErrorRunnable implements Runnable {
    final String message;

    ErrorRunnable(FrameExtractor owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public final void run() {
        owner.progressDialog.dialog.dismiss();
        owner.callback.onFailed(message);
    }

    final FrameExtractor owner;
}
