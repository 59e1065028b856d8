/*
 * OK-button counterpart of RenameEditorListener. On click it builds prefix + trimmed name + suffix
 * and shows an alert if that path is in existingNames. Otherwise it renames the file, moves any
 * link record to the new path, and rescans both paths so RenameScanListener notifies the
 * FileRenamer listener.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.EditText;

import com.ixdevo.gif.R;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.util.Toaster;

import java.io.File;
import java.util.ArrayList;

public final class RenameOkListener implements View.OnClickListener {
    final EditText input;
    final String prefix;
    final String suffix;
    final String originalName;
    final ArrayList existingNames;
    final Activity activity;
    final String path;
    final Dialog dialog;

    public RenameOkListener(FileRenamer owner, EditText input, String prefix, String suffix,
        String originalName, ArrayList existingNames, Activity activity, String path, Dialog dialog) {
        this.owner = owner;
        this.input = input;
        this.prefix = prefix;
        this.suffix = suffix;
        this.originalName = originalName;
        this.existingNames = existingNames;
        this.activity = activity;
        this.path = path;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        String newName = input.getText().toString().trim();
        String newPath = prefix + newName + suffix;
        boolean canRename = !newName.equals("");
        // An empty or unchanged name skips all work and falls through to the dismiss at the end.
        canRename = canRename & !newName.equals(originalName);

        if (canRename) {
            if (existingNames.contains(newPath)) {
                // Name exist
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    activity);
                dialogBuilder.setMessage(newName + " " + activity.getString(R.string.base_frame_file_already_exist));
                dialogBuilder.setPositiveButton(activity.getString(R.string.ok), new ExistsDialogListener(owner));
                dialogBuilder.create().show();
                // Returning here keeps the rename dialog open under the alert, so another name can
                // be tried.
                return;
            } else {
                File src = new File(path);
                File dst = new File(newPath);
                // A failed rename changes nothing and leaves the dialog open, as a clash does.
                if (!src.renameTo(dst)) {
                    Toaster.show(activity, activity.getString(R.string.can_not_access_sd_card));
                    return;
                }

                // Update link database if exist
                LinkDatabaseHelper linkDatabaseHelper = new LinkDatabaseHelper(activity);
                // Only a row already stored for the old path is moved to the new one.
                if (linkDatabaseHelper.queryLinkByPath(path) != null) {
                    SQLiteDatabase database = linkDatabaseHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("file_path", newPath);
                    database.update("link_uploaded", values, "file_path = ?",
                        new String[]{path});
                    database.close();
                }

                // Scan new & old file
                MediaScannerConnection.scanFile(activity, new String[]{dst.toString()}, null,
                    new RenameScanListener(owner, activity, newPath, path));
                // The old path is rescanned with a no-op listener, so the media store learns of
                // its removal without a second notification.
                MediaScannerConnection.scanFile(activity, new String[]{src.toString()}, null,
                    new IgnoreScanListener(owner));
            }
        }
        // Reached after a successful rename and for an empty or unchanged name. Both early returns
        // skip it, leaving the dialog open.
        dialog.dismiss();
    }

    final FileRenamer owner;
}
