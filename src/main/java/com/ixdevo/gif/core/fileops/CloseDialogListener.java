/*
 * Click handler that dismisses the given dialog, created with a RenameDialogHelper as its owner.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogListener implements View.OnClickListener {
    final Dialog dialog;

    public CloseDialogListener(RenameDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }

    final RenameDialogHelper owner;
}
