/*
 * Handles the keyboard's search or done action, or an Enter key-down, in a rename dialog. It
 * builds the new path as prefix + trimmed name + suffix and shows an alert if that path is already
 * in existingNames. Otherwise it renames the file, moves any link record to the new path, and
 * rescans both paths so RenameScanListener can notify the FileRenamer listener. An empty or
 * unchanged name just closes the dialog. A clash or a failed rename leaves it open; a successful
 * rename closes it.
 */
package com.ixdevo.gif.core.fileops;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.util.Toaster;

import java.io.File;
import java.util.ArrayList;

public final class RenameEditorListener implements TextView.OnEditorActionListener {
    final EditText input;
    final String prefix;
    final String suffix;
    final String originalName;
    final ArrayList existingNames;
    final Activity activity;
    final String path;
    final Dialog dialog;

    public RenameEditorListener(FileRenamer owner, EditText input, String prefix, String suffix,
        String originalName, ArrayList existingNames, Activity activity, String path,
        Dialog dialog) {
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

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null, so it is checked before its action or key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event
            .getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String newName = input.getText().toString().trim();
            // For prefix "/sdcard/gif/", name "cat" and suffix ".gif", the new path is
            // "/sdcard/gif/cat.gif". existingNames must therefore hold full paths for the clash
            // check to match.
            String newPath = prefix + newName + suffix;
            boolean canRename = !newName.equals("");
            // originalName is compared with the bare trimmed name, not with the built path.
            canRename = canRename & !newName.equals(originalName);

            if (canRename) {
                // The clash check uses only this list, not the file system.
                if (existingNames.contains(newPath)) {
                    // Name exist
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                        activity);
                    dialogBuilder.setMessage(newName + " " + activity.getString(R.string.base_frame_file_already_exist));
                    dialogBuilder
                        .setPositiveButton(activity.getString(R.string.ok), new ExistsDialogListener(owner));
                    dialogBuilder.create().show();
                } else {
                    File src = new File(path);
                    File dst = new File(newPath);
                    // A failed rename changes nothing and leaves the dialog open, as a clash does.
                    if (!src.renameTo(dst)) {
                        Toaster.show(activity, activity.getString(R.string.can_not_access_sd_card));
                        return true;
                    }

                    // Update link database if exist
                    LinkDatabaseHelper linkDatabaseHelper = new LinkDatabaseHelper(activity);
                    // Only a row already stored for the old path is changed, so a file that was
                    // never linked is renamed without a database write.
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
                    // The old path gets a no-op listener, so the FileRenamer listener hears of the
                    // rename once, from the new path's scan.
                    MediaScannerConnection.scanFile(activity, new String[]{src.toString()}, null,
                        new IgnoreScanListener(owner));

                    // Dismissed at once; the listener is told later, when the scan completes.
                    dialog.dismiss();
                }
            } else {
                // Don't do rename. Just close.
                dialog.dismiss();
            }

            // Returning true consumes the action in every branch above. Any other action returns
            // false, so the view handles it as usual.
            return true;
        }
        return false;
    }

    final FileRenamer owner;
}
