/*
 * Confirms a delete from a dialog. It dismisses the dialog, removes the file through FileRemover,
 * and stores confirmDelete as false in the given preferences.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String path;
    final SharedPreferences preferences;

    public DeleteConfirmListener(FileRemover owner, Activity activity, String path, SharedPreferences preferences) {
        this.owner = owner;
        this.activity = activity;
        this.path = path;
        this.preferences = preferences;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.removeFile(activity, path);

        // Don't ask again
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("confirmDelete", false);
        editor.apply();
    }

    final FileRemover owner;
}
