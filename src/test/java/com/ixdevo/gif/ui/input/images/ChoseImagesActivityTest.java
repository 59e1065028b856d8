/*
 * Tests ChoseImagesActivity over image files written under external storage, after
 * MediaStoreStandIn.install is called. It covers the folder list, the image grid and its selection
 * numbers, the strip of picked images, the pick-result mode and reloads after a media change
 * notification. image writes an 8 by 8 file through ImageProcessTaskTest and sets its mtime, and
 * that mtime decides the order of folders and grid cells. rows polls a list until it settles at a
 * given count, and tap clicks a view and drains the looper.
 */
package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.phone.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoseImagesActivityTest {
    private final File storage = Environment.getExternalStorageDirectory();

    /** The list of the given id once it shows count rows. */
    static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Settled: as many rows as asked, with no update or removal animation still pending.
        for (int i = 0; i < 500 && (list == null || list.getChildCount() != count
                || list.hasPendingAdapterUpdates() || list.isAnimating()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = (RecyclerView) activity.findViewById(id);
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one view in each row, "-" where it is not visible. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-");
        }
        return texts;
    }

    private String image(String path, long modified) throws Exception {
        // The file name's ending alone decides: .gif paths get a green GIF and all others a red
        // still image.
        File file = path.endsWith(".gif") ? ImageProcessTaskTest.gif(new File(storage, path), 8, 8, 100, 0xFF00FF00)
                : ImageProcessTaskTest.still(new File(storage, path), 8, 8, 0xFFFF0000);
        file.setLastModified(modified);
        return file.getPath();
    }

    @Test
    public void gridShowsTheNewestFolderNewestFirst_tapsNumberThePicksIntoTheStrip_aFolderTapFilters() throws Exception {
        String older = image("DCIM/Camera/older.jpg", 2000_000);
        // Camera holds the newest file, so it is listed first and shown first, with the GIF marked
        // "GIF" before older.jpg, whose marker is hidden.
        String newest = image("DCIM/Camera/newest.gif", 3000_000);
        String other = image("Pictures/other.png", 1000_000);
        MediaStoreStandIn.install();
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class).setup().get();
        RecyclerView folders = rows(activity, R.id.rv_folder, 2);
        assertEquals(List.of("Camera", "Pictures"), texts(folders, R.id.tv));
        RecyclerView grid = rows(activity, R.id.rv_images, 2);
        assertEquals(List.of("GIF", "-"), texts(grid, R.id.v_gif));

        tap(grid.getChildAt(1));
        // Tapping older and then newest picks them in that order, so their cells show 1 and 2,
        // read in grid order as "2", "1".
        tap(grid.getChildAt(0));
        List<?> picked = ((ImageGridAdapter) grid.getAdapter()).selectedPaths;
        assertEquals(List.of(older, newest), picked);
        assertEquals(List.of("2", "1"), texts(grid, R.id.tv));
        View strip = activity.findViewById(R.id.images_select_container);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertNotNull(strip.findViewById(R.id.rv_selected_images));
        assertEquals(List.of("1", "2"), texts(rows(activity, R.id.rv_selected_images, 2), R.id.tv_number));

        // Tapping Pictures narrows the grid to one image; picking it appends a third entry and
        // keeps the picks made in Camera.
        tap(folders.getChildAt(1));
        tap(rows(activity, R.id.rv_images, 1).getChildAt(0));
        assertEquals(List.of(older, newest, other), picked);
        assertEquals(List.of("3"), texts(grid, R.id.tv));

        // the strip's delete button unselects
        tap(rows(activity, R.id.rv_selected_images, 3).getChildAt(0).findViewById(R.id.bt_delete_item));
        assertEquals(List.of(newest, other), picked);
        assertEquals(List.of("2"), texts(grid, R.id.tv));
        assertEquals(List.of("1", "2"), texts(rows(activity, R.id.rv_selected_images, 2), R.id.tv_number));
    }

    @Test
    public void pickResultModeReturnsTheTappedPathWithEditMode() throws Exception {
        String path = image("Pictures/a.jpg", 1000_000);
        MediaStoreStandIn.install();
        Intent intent = new Intent().putExtra("type", ChoseImagesActivity.MODE_PICK_RESULT).putExtra("edit_mode", true);
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class, intent).setup().get();
        tap(rows(activity, R.id.rv_images, 1).getChildAt(0));
        // In pick-result mode a single tap returns code 107 with the path, echoes edit_mode and
        // finishes.
        assertEquals(107, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("edit_mode", false));
        assertTrue(activity.isFinishing());
    }

    /** Pictures added and removed by another app while the screen shows a folder handed in by the caller. */
    @Test
    public void reloadsRedrawTheFolderListAndTheGrid_evenWhenTheyLeaveNothing() throws Exception {
        String kept = image("Pictures/a.jpg", 1000_000);
        String newest = image("DCIM/b.jpg", 2000_000);
        MediaStoreStandIn.install();
        ChoseImagesActivity activity = Robolectric.buildActivity(ChoseImagesActivity.class,
                new Intent().putExtra("folder", "Pictures")).setup().get();
        rows(activity, R.id.rv_folder, 2);
        rows(activity, R.id.rv_images, 1);

        image("Download/c.jpg", 500_000);
        reload(activity);
        // Folders are ordered by their newest image: DCIM at 2000000, Pictures at 1000000 and
        // Download at 500000.
        assertEquals(List.of("DCIM", "Pictures", "Download"), texts(rows(activity, R.id.rv_folder, 3), R.id.tv));
        new File(kept).delete();
        reload(activity);
        // Removing the only Pictures image empties the grid while the folder list drops to two.
        rows(activity, R.id.rv_images, 0);
        rows(activity, R.id.rv_folder, 2);
        new File(newest).delete();
        new File(storage, "Download/c.jpg").delete();
        reload(activity);
        // Once every image is gone, the folder list must be redrawn empty rather than left stale.
        rows(activity, R.id.rv_folder, 0);
    }

    private static void reload(Activity activity) {
        // A change notice on the external images URI makes the activity reload, and draining the
        // looper lets that reload run.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
