/*
 * Robolectric test of the sticker picker against a local HTTP server that serves GIF files from a
 * temporary folder, with one subfolder per group. GiphyWeb helpers write the test files, start and
 * stop the server and poll until a condition holds. The test picks a sticker, checks that the
 * result points at a file with the same bytes as the served one, then reopens the picker after the
 * server is stopped and checks that groups and stickers still load.
 */
package com.ixdevo.gif.ui.editor.three;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.three.gifsticker.GifStickerActivity;
import com.ixdevo.gif.web.GiphyWeb;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifStickerActivityTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * visible() lets the RecyclerViews lay out children; the wait ends once both lists show items,
     * and the two groups match the two subfolders.
     */
    private static GifStickerActivity open() throws Exception {
        GifStickerActivity activity = Robolectric.buildActivity(GifStickerActivity.class).setup().visible().get();
        RecyclerView groups = activity.findViewById(R.id.rv_group);
        RecyclerView stickers = activity.findViewById(R.id.rv_sticker);
        GiphyWeb.waitFor(() -> groups.getChildCount() > 0 && stickers.getChildCount() > 0);
        assertEquals(2, groups.getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void listsTheServersGroupsOnceAndReturnsADownloadedGif() throws Exception {
        GiphyWeb.gif(folder.newFolder("cats"), "c1.gif", 2, 100);
        // newFolder would fail on a folder that already exists, so the second file reuses cats
        // through a plain File.
        File c2 = GiphyWeb.gif(new File(folder.getRoot(), "cats"), "c2.gif", 3, 100);
        GiphyWeb.gif(folder.newFolder("dogs"), "d1.gif", 2, 100);
        HttpServer server = GiphyWeb.start(folder.getRoot());
        GifStickerActivity activity;
        // Stopping the server in finally means the second half always runs with the server gone,
        // even if an assertion above fails.
        try {
            activity = open();
            RecyclerView stickers = activity.findViewById(R.id.rv_sticker);
            assertEquals(2, stickers.getAdapter().getItemCount());
            // The second sticker of the shown group is c2, and the picker finishes only after its
            // download, so the test polls isFinishing.
            stickers.getChildAt(1).performClick();
            GiphyWeb.waitFor(activity::isFinishing);
        } finally {
            GiphyWeb.stop(server);
        }
        assertEquals(108, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.getBooleanExtra("edit_mode", true));
        // Equal bytes show the returned path holds the downloaded content of c2.
        assertArrayEquals(Files.readAllBytes(c2.toPath()),
                Files.readAllBytes(new File(result.getStringExtra("path")).toPath()));

        // the second screen lists the groups from the database, with the server gone
        GifStickerActivity again = open();
        RecyclerView groups = again.findViewById(R.id.rv_group);
        // The second group holds one file, so one sticker shows even with no server to ask.
        groups.getChildAt(1).performClick();
        RecyclerView stickers = again.findViewById(R.id.rv_sticker);
        GiphyWeb.waitFor(() -> stickers.getAdapter().getItemCount() == 1);
        assertEquals(1, stickers.getAdapter().getItemCount());
    }
}
