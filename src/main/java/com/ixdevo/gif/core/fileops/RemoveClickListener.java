/*
 * Dialog button handler that dismisses the dialog and removes the file at the given path through
 * FileRemover. Unlike DeleteConfirmListener, it leaves the confirmDelete preference alone.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.content.DialogInterface;

public final class RemoveClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String path;

    public RemoveClickListener(FileRemover owner, Activity activity, String path) {
        this.owner = owner;
        this.activity = activity;
        this.path = path;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.removeFile(activity, path);
    }

    final FileRemover owner;
}
