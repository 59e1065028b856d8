/*
 * Runs on the UI thread and tells the FileRemover's listener, if one is set, which path was
 * removed.
 */
package com.ixdevo.gif.core.fileops;

final class RemoveUiRunnable implements Runnable {
    final String path;

    RemoveUiRunnable(RemoveScanListener owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public final void run() {
        if (owner.owner.listener != null) {
            owner.owner.listener.onRemoved(path);
        }
    }

    final RemoveScanListener owner;
}
