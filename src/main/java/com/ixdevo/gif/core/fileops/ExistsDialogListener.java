/*
 * OK-button handler for the name-already-exists alert. It dismisses only the alert, so the rename
 * dialog stays open for another name.
 */
package com.ixdevo.gif.core.fileops;

import android.content.DialogInterface;

final class ExistsDialogListener implements DialogInterface.OnClickListener {
    ExistsDialogListener(FileRenamer owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    final FileRenamer owner;
}
