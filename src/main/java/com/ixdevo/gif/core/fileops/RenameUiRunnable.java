/*
 * Runs on the UI thread and passes the new and old paths to the FileRenamer's listener, if one is
 * set.
 */
package com.ixdevo.gif.core.fileops;

final class RenameUiRunnable implements Runnable {
    RenameUiRunnable(RenameScanListener owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.owner.listener != null) {
            owner.owner.listener.onRenamed(owner.newPath, owner.oldPath);
        }
    }

    final RenameScanListener owner;
}
