package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.fileops.CloseDialogListener;
import com.ixdevo.gif.core.fileops.DeleteConfirmListener;
import com.ixdevo.gif.core.fileops.FileRemover;
import com.ixdevo.gif.core.fileops.FileRenamer;
import com.ixdevo.gif.core.fileops.FrameSpeedTask;
import com.ixdevo.gif.core.fileops.RemoveClickListener;
import com.ixdevo.gif.core.fileops.RenameDialogHelper;
import com.ixdevo.gif.core.fileops.RenameEditorListener;
import com.ixdevo.gif.core.fileops.RenameOkListener;
import com.ixdevo.gif.data.LinkDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The My GIFs menu actions, through core/fileops as ImagesFragment wires them. */
@RunWith(RobolectricTestRunner.class)
public class MyGifsFileOpsTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "GIFs");

    private String saved(String name) {
        return ImageProcessTaskTest.gif(new File(folder, name), 40, 30, 70, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF).getPath();
    }

    private void link(String path) {
        ContentValues values = new ContentValues();
        values.put("file_path", path);
        values.put("link", "https://example.com/" + path.hashCode());
        new LinkDatabaseHelper(activity).getWritableDatabase().insert("link_uploaded", null, values);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deleteDropsFileAndLinkThenReportsAfterTheScan_dontAskAgainStopsTheQuestion() throws Exception {
        String first = saved("a.gif");
        String second = saved("b.gif");
        link(first);
        List<String> removed = new ArrayList<>();
        FileRemover remover = new FileRemover(removed::add);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Dialog question = new Dialog(activity);

        // "Delete"
        new RemoveClickListener(remover, activity, first).onClick(question, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertNull(new LinkDatabaseHelper(activity).queryLinkByPath(first));
        await(() -> !removed.isEmpty());
        assertEquals(List.of(first), removed);
        assertTrue(preferences.getBoolean("confirmDelete", true));

        // "Don't ask again"
        new DeleteConfirmListener(remover, activity, second, preferences).onClick(question, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(second).exists());
        await(() -> removed.size() == 2);
        assertEquals(List.of(first, second), removed);
        assertFalse(preferences.getBoolean("confirmDelete", true));
    }

    @Test
    public void renameRefusesANameTakenInTheFolderThenRenamesFileAndLink() throws Exception {
        String path = saved("a.gif");
        ArrayList<String> folderImages = new ArrayList<>(List.of(path, saved("b.gif")));
        link(path);
        List<String> renamed = new ArrayList<>();
        FileRenamer renamer = new FileRenamer((newPath, oldPath) -> {
            renamed.add(newPath);
            renamed.add(oldPath);
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.basic_dialog_rename);
        EditText input = (EditText) dialog.findViewById(R.id.basic_rename_edit);
        String directory = folder.getPath() + "/";
        dialog.findViewById(R.id.bt_ok).setOnClickListener(
                new RenameOkListener(renamer, input, directory, ".gif", "a", folderImages, activity, path, dialog));
        input.setOnEditorActionListener(
                new RenameEditorListener(renamer, input, directory, ".gif", "a", folderImages, activity, path, dialog));
        dialog.show();

        input.setText("b");
        dialog.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("b already exists", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertTrue(new File(path).exists());
        assertTrue(dialog.isShowing());

        input.setText("c");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String newPath = directory + "c.gif";
        assertFalse(new File(path).exists());
        assertTrue(new File(newPath).exists());
        assertNull(new LinkDatabaseHelper(activity).queryLinkByPath(path));
        assertEquals("https://example.com/" + path.hashCode(), new LinkDatabaseHelper(activity).queryLinkByPath(newPath));
        assertFalse(dialog.isShowing());
        await(() -> !renamed.isEmpty());
        assertEquals(List.of(newPath, path), renamed);
    }

    @Test
    public void detailCountsTheFramesAndTheirSpeed() throws Exception {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.basic_dialog_info);
        TextView durationView = (TextView) dialog.findViewById(R.id.tv_duration);
        TextView frameView = (TextView) dialog.findViewById(R.id.tv_frame);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new CloseDialogListener(new RenameDialogHelper(), dialog));
        dialog.show();

        new FrameSpeedTask(new RenameDialogHelper(), activity, durationView, frameView).execute(new String[]{saved("a.gif")});
        await(() -> frameView.getText().length() > 0);
        assertEquals("Frames: 3", frameView.getText().toString());
        // three frames of 70 ms
        assertEquals("Speed: 14.29 frames/s", durationView.getText().toString());
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
