/*
 * Click handler that dismisses the given dialog, created with a FileRenamer as its owner.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    public DismissClickListener(FileRenamer owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }

    final FileRenamer owner;
}
