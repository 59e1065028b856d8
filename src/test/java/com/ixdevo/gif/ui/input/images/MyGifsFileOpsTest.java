/*
 * Robolectric tests of ChoseImagesActivity in its My GIFs mode, and of the core/fileops rename and
 * detail listeners wired onto dialogs built here. Helpers write three-frame 40x30 GIFs into the
 * GIFs folder, add a row to the link_uploaded table, poll the main looper until a condition holds,
 * and fake a long press that opens a row's popup menu and runs one of its items. Screen tests
 * build the activity after MediaStoreStandIn.install() and wait for grid rows before acting. The
 * rename and speed tests instead use the plain activity field as the context for their dialogs and
 * database.
 */
package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.fileops.CloseDialogListener;
import com.ixdevo.gif.core.fileops.FileRenamer;
import com.ixdevo.gif.core.fileops.FrameSpeedTask;
import com.ixdevo.gif.core.fileops.RenameDialogHelper;
import com.ixdevo.gif.core.fileops.RenameEditorListener;
import com.ixdevo.gif.core.fileops.RenameOkListener;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.phone.MediaStoreStandIn;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.share.ShareActivity;
import com.ixdevo.gif.util.AppConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** My GIFs: the grid in ChoseImagesActivity, its menu, and the rename and detail actions through core/fileops as ImagesFragment wires them. */
@RunWith(RobolectricTestRunner.class)
public class MyGifsFileOpsTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own plain activity as a
     * context for LinkDatabaseHelper and the hand-built dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "GIFs");

    /**
     * Writes red, green and blue frames of 70 ms each; the detail and edit tests rely on these
     * three frames and that delay.
     */
    private String saved(String name) {
        return ImageProcessTaskTest.gif(new File(folder, name), 40, 30, 70, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF).getPath();
    }

    /**
     * The link value is derived from the path's hash, so a test can rebuild the expected value to
     * check that a rename moves it or a delete removes it.
     */
    private void link(String path) {
        ContentValues values = new ContentValues();
        values.put("file_path", path);
        values.put("link", "https://example.com/" + path.hashCode());
        new LinkDatabaseHelper(activity).getWritableDatabase().insert("link_uploaded", null, values);
    }

    /**
     * Waits about five seconds at most. On timeout it returns quietly, and the caller's assertion
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ChoseImagesActivity myGifs() {
        MediaStoreStandIn.install();
        Intent intent = new Intent().putExtra("type", ChoseImagesActivity.MODE_MY_GIFS);
        return Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
    }

    /** A finger held on the view past the long-press time, then lifted, as the phone delivers it. */
    private static void longPress(View view) {
        // Both events share one down time at (5, 5), so the view takes them as one gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper's clock past the long-press timeout, with 200 ms to spare,
        // runs the long-press check the view posted on ACTION_DOWN while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's menu item; a long press that a reload of the grid cancels is made again on the row's new view. */
    private static void menu(View item, int id) throws InterruptedException {
        // The adapter position is kept because a reload of the grid can bind that row to a new
        // view, which the retries look up again.
        RecyclerView grid = (RecyclerView) item.getParent();
        int position = grid.getChildAdapterPosition(item);
        // A new popup is detected by identity against the one shown before the press.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        longPress(item);
        // Makes up to ten retries, 50 ms apart, each idling the looper and pressing the view now
        // at the same position.
        for (int i = 0; i < 10 && ShadowPopupMenu.getLatestPopupMenu() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            longPress(grid.findViewHolderForAdapterPosition(position).itemView);
        }
        // performIdentifierAction runs the item's handler as a tap would, and the idle lets any
        // work it posts run.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog is taken as a support AlertDialog; button is one of the DialogInterface
     * BUTTON_ constants.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyGifsShow_aTapOpensTheShareScreen_aLongPressOnlyItsMenu() throws Exception {
        // A still in Pictures that the My GIFs grid must leave out, so both grids show exactly one
        // row.
        ImageProcessTaskTest.still(new File(Environment.getExternalStorageDirectory(), "Pictures/still.jpg"), 8, 8, 0xFFFF0000);
        String gif = saved("a.gif");
        ChoseImagesActivity activity = myGifs();
        ChoseImagesActivityTest.rows(activity, R.id.rv_folder, 1);
        RecyclerView grid = ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1);
        ChoseImagesActivityTest.tap(grid.getChildAt(0));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(gif, share.getStringExtra("gifPath"));

        longPress(grid.getChildAt(0));
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.rename));
        // The tap's start was already taken, so null here means the long press started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFromTheShareScreen_detailShowsTheGifAndEditOpensItsFrames() throws Exception {
        saved("a.gif");
        MediaStoreStandIn.install();
        ActivityController<ChoseImagesActivity> screen = Robolectric.buildActivity(ChoseImagesActivity.class,
                new Intent().putExtra("type", ChoseImagesActivity.MODE_MY_GIFS)).setup();
        ChoseImagesActivity activity = screen.get();
        ChoseImagesActivityTest.tap(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0));
        // The share screen's start is cleared so that the editor start from edit is the next one
        // recorded.
        shadowOf(activity).clearNextStartedActivities();
        // Goes through the lifecycle as on return from the share screen; the grid must still
        // answer long presses afterwards.
        screen.pause().stop().restart().start().resume();

        menu(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0), R.id.detail);
        assertEquals("Name: a.gif", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
        menu(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0), R.id.edit);
        await(() -> activity.isFinishing());
        assertEquals(EditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksFirst_dontAskAgainStopsTheQuestion_theReloadedGridHoldsEachGifOnce() throws Exception {
        String first = saved("a.gif");
        String second = saved("b.gif");
        // a.gif gets the larger timestamp, and the test counts on it being the first row.
        new File(first).setLastModified(3000_000);
        new File(second).setLastModified(2000_000);
        link(first);
        ChoseImagesActivity activity = myGifs();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        RecyclerView grid = ChoseImagesActivityTest.rows(activity, R.id.rv_images, 2);
        // saved while the screen is open: it shows once the delete's scan reloads the grid
        String third = saved("c.gif");

        menu(grid.getChildAt(0), R.id.delete);
        // The positive button deletes and leaves the preference as it was; confirmDelete defaults
        // to true when absent.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertNull(new LinkDatabaseHelper(activity).queryLinkByPath(first));
        assertTrue(preferences.getBoolean("confirmDelete", true));
        // After the delete's scan, the grid holds b.gif and the newly saved c.gif. Tapping the
        // folder row reloads it, and it must still hold two rows, not duplicates.
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 2);
        ChoseImagesActivityTest.tap(ChoseImagesActivityTest.rows(activity, R.id.rv_folder, 1).getChildAt(0));
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 2);

        // c.gif's timestamp is the current time, newer than b.gif's, so b.gif is now the second
        // row.
        menu(grid.getChildAt(1), R.id.delete);
        // The negative button still deletes, and it also sets confirmDelete to false.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(second).exists());
        assertFalse(preferences.getBoolean("confirmDelete", true));
        // With confirmDelete false, the delete runs without a dialog and nothing is answered.
        menu(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0), R.id.delete);
        assertFalse(new File(third).exists());
    }

    @Test
    public void editSplitsTheGifIntoFramesForTheEditor() throws Exception {
        saved("a.gif");
        ChoseImagesActivity activity = myGifs();
        menu(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0), R.id.edit);
        // The split into frames finishes through the looper, so the test waits until the editor
        // start is recorded.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(List.of(AppConfig2.getFramePath(activity, 0), AppConfig2.getFramePath(activity, 1),
                AppConfig2.getFramePath(activity, 2)), editor.getStringArrayListExtra("paths"));
        assertEquals(70, editor.getIntExtra("delayTime", 0));
        assertEquals(4, editor.getIntExtra("inputID", 0));
        // the 40x30 GIF's shape, fitted to the screen
        assertEquals(editor.getIntExtra("rdWidth", 0) * 3, editor.getIntExtra("rdHeight", 0) * 4, 4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameRefusesANameTakenInTheFolderThenRenamesFileAndLink() throws Exception {
        String path = saved("a.gif");
        ArrayList<String> folderImages = new ArrayList<>(List.of(path, saved("b.gif")));
        link(path);
        List<String> renamed = new ArrayList<>();
        // The callback receives the new path first and the old one second; both are recorded so
        // their order can be checked.
        FileRenamer renamer = new FileRenamer((newPath, oldPath) -> {
            renamed.add(newPath);
            renamed.add(oldPath);
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.basic_dialog_rename);
        EditText input = (EditText) dialog.findViewById(R.id.basic_rename_edit);
        String directory = folder.getPath() + "/";
        // Both listeners get the same renamer, folder, ".gif" extension, old name, folder list and
        // path, so the button and the keyboard's action behave alike.
        dialog.findViewById(R.id.bt_ok).setOnClickListener(
                new RenameOkListener(renamer, input, directory, ".gif", "a", folderImages, activity, path, dialog));
        input.setOnEditorActionListener(
                new RenameEditorListener(renamer, input, directory, ".gif", "a", folderImages, activity, path, dialog));
        dialog.show();

        // a name in a folder that does not exist: nothing moves, and the dialog stays for another try
        input.setText("x/c");
        dialog.findViewById(R.id.bt_ok).performClick();
        // Neither the click nor the NEXT and DONE actions move the file or its link, and the
        // dialog stays up.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(new File(path).exists());
        assertEquals("https://example.com/" + path.hashCode(), new LinkDatabaseHelper(activity).queryLinkByPath(path));
        assertEquals("Cannot write to storage", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // "b" is already in folderImages, so an alert names it and the file stays where it is.
        input.setText("b");
        dialog.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("b already exists", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertTrue(new File(path).exists());
        assertTrue(dialog.isShowing());

        input.setText("c");
        // DONE alone renames: the file and its link row move to c.gif in the same folder, and the
        // dialog closes.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String newPath = directory + "c.gif";
        assertFalse(new File(path).exists());
        assertTrue(new File(newPath).exists());
        assertNull(new LinkDatabaseHelper(activity).queryLinkByPath(path));
        assertEquals("https://example.com/" + path.hashCode(), new LinkDatabaseHelper(activity).queryLinkByPath(newPath));
        assertFalse(dialog.isShowing());
        // The callback can arrive after the dialog closes, so the test waits for it.
        await(() -> !renamed.isEmpty());
        assertEquals(List.of(newPath, path), renamed);
    }

    @Test
    public void renamingAGifWithDotsInItsNameKeepsItsGifExtension() throws Exception {
        // The name holds an extra dot, yet the renamed file must end in .gif, with "renamed" as
        // the whole rest of its name.
        String path = saved("clip.v2.gif");
        ChoseImagesActivity activity = myGifs();
        menu(ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1).getChildAt(0), R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.basic_rename_edit)).setText("renamed");
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(new File(path).exists());
        assertTrue(new File(folder, "renamed.gif").exists());
        // The reloaded grid still holds the one renamed GIF.
        ChoseImagesActivityTest.rows(activity, R.id.rv_images, 1);
    }

    @Test
    public void detailCountsTheFramesAndTheirSpeed() throws Exception {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.basic_dialog_info);
        TextView durationView = (TextView) dialog.findViewById(R.id.tv_duration);
        TextView frameView = (TextView) dialog.findViewById(R.id.tv_frame);
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new CloseDialogListener(new RenameDialogHelper(), dialog));
        dialog.show();

        // execute takes an array of paths; here it holds one saved three-frame GIF.
        new FrameSpeedTask(new RenameDialogHelper(), activity, durationView, frameView).execute(new String[]{saved("a.gif")});
        // Waits until the frame count is shown. The speed is 1000 / 70 = 14.2857 frames per
        // second, shown to two decimals as 14.29.
        await(() -> frameView.getText().length() > 0);
        assertEquals("Frames: 3", frameView.getText().toString());
        // three frames of 70 ms
        assertEquals("Speed: 14.29 frames/s", durationView.getText().toString());
        // CloseDialogListener on the ok button dismisses the dialog.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
