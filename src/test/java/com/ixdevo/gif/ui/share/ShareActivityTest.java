/*
 * Opens ShareActivity on a GIF made by GiphyWeb.gif in a temporary folder, with the extras the
 * editor sends. It checks the screen's actions: sharing through a chooser, uploading with the link
 * saved in LinkDatabaseHelper, refusing to upload without a network, and the up button. setUp
 * builds a fresh activity for each test and tearDown destroys it, so no state carries from one
 * test to the next.
 */
package com.ixdevo.gif.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.web.GiphyWeb;
import com.ixdevo.gif.web.WebStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File gif;
    private ActivityController<ShareActivity> controller;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        gif = GiphyWeb.gif(folder.newFolder("made"), "made.gif", 2, 100);
        // The activity reads the file from gifPath; from is set to editor.
        Intent intent = new Intent().putExtra("gifPath", gif.getPath()).putExtra("from", "editor");
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void showsAndSharesTheGifAndUpAnswersOk() throws Exception {
        ImageView view = activity.findViewById(R.id.gif_view);
        // The drawable appears only after setup, so the test waits for it before asserting.
        GiphyWeb.waitFor(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());

        activity.findViewById(R.id.bt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its stream is a file Uri of the same
        // GIF.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up returns RESULT_OK to the caller and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadStoresItsLink() throws Exception {
        File web = folder.newFolder("web");
        // Uploads land in web, and the expected link is built from the id of the first upload,
        // upload-1.gif.
        HttpServer server = GiphyWeb.start(web);
        try {
            activity.findViewById(R.id.bt_upload).performClick();
            LinkDatabaseHelper links = new LinkDatabaseHelper(activity);
            // The link is stored some time after the click, so the test waits until the query for
            // this path finds it.
            GiphyWeb.waitFor(() -> links.queryLinkByPath(gif.getPath()) != null);
            assertEquals("http://giphy.com/gifs/" + WebStandIn.id("upload-1.gif"), links.queryLinkByPath(gif.getPath()));
            // The uploaded bytes must equal the file on disk.
            assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(new File(web, "upload-1.gif").toPath()));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            GiphyWeb.stop(server);
        }
    }

    @Test
    public void uploadWithoutNetworkTellsTheUser() {
        // Clearing the active network makes the upload button refuse: a toast, and no link stored
        // for the path.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.bt_upload).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(new LinkDatabaseHelper(activity).queryLinkByPath(gif.getPath()));
    }
}
