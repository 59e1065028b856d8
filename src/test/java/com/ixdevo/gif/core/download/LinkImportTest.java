/*
 * Tests link import end to end against a local HTTP server that serves a folder holding one
 * generated GIF. Each of LinkDownloader, GifImportPresenter, GifLinkImporter and DownloadTask gets
 * this test as its callback. The path and failure callbacks append to the shared results list, as
 * a path or as "failed: " plus the reason. onFramesReady stores its arguments in frames and delay.
 * result() waits for the oldest entry and removes it, so each assertion consumes one callback in
 * arrival order. setUp starts the server before each test, and tearDown stops it.
 */
package com.ixdevo.gif.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.web.GiphyWeb;
import com.ixdevo.gif.web.WebStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkImportTest implements DownloadCallback, GifImportListener, ImportResultListener {

    /**
     * Each test gets a fresh directory for the served GIF and the download targets, and it is
     * removed afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Activity activity;
    private File gif;
    /**
     * Filled only by the three result callbacks; tests that expect no callback assert it is still
     * empty.
     */
    private final List<String> results = new ArrayList<>();
    private ArrayList frames;
    private int delay;

    @Before
    public void setUp() throws Exception {
        // The 3 and 200 given here are the frame count and the delay that gifLinkBecomesFrameFiles
        // expects back.
        gif = GiphyWeb.gif(folder.newFolder("web"), "funny cat.gif", 3, 200);
        // The server serves the GIF's parent folder, so only this one file is reachable.
        server = GiphyWeb.start(gif.getParentFile());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GiphyWeb.stop(server);
    }

    @Override public void onDownloaded(String path) { results.add(path); }
    @Override public void onImported(String path) { results.add(path); }
    @Override public void onFailed(String reason) { results.add("failed: " + reason); }
    @Override public void onFramesReady(ArrayList framePaths, int totalDelay) {
        frames = framePaths;
        delay = totalDelay;
    }

    /**
     * Blocks through GiphyWeb.waitFor until any callback has recorded something, then pops the
     * oldest entry. A second call in the same test waits for the next callback.
     */
    private String result() throws Exception {
        GiphyWeb.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Callers append ".gif" or ".mp4" to pick the rendition.
     */
    private static String media(String id) {
        return "http://media.giphy.com/media/" + id + "/giphy";
    }

    @Test
    public void pageLinkAndGifLinkDownloadToAFile() throws Exception {
        String id = WebStandIn.id(gif.getName());
        // A page link whose slug ends in the id and a direct media link must both yield the same
        // bytes as the served file.
        for (String link : new String[] {"http://giphy.com/gifs/funny-cat-" + id, media(id) + ".gif"}) {
            File out = folder.newFile();
            new LinkDownloader(activity, out.getPath(), this).download(link);
            assertEquals(out.getPath(), result());
            assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(out.toPath()));
        }
    }

    @Test
    public void linkWithNoGifBehindItFails() throws Exception {
        // too short to end in ".gif", and a giphy page whose id is unknown
        for (String link : new String[] {"gif", "http://giphy.com/gifs/cat"}) {
            new LinkDownloader(activity, new File(folder.getRoot(), "out.gif").getPath(), this).download(link);
            assertEquals("failed: Cannot download the file", result());
        }
    }

    @Test
    public void gifLinkBecomesFrameFiles() throws Exception {
        new GifImportPresenter(activity, this).onInput(media(WebStandIn.id(gif.getName())) + ".gif");
        // Waits for either outcome, so a failure shows up as a results entry rather than as a wait
        // on frames that never come.
        GiphyWeb.waitFor(() -> frames != null || !results.isEmpty());
        assertEquals(List.of(), results);
        assertEquals(3, frames.size());
        for (int i = 0; i < 3; i++) {
            // The frame files come back in order, named data_0.f, data_1.f and data_2.f, and none
            // of them is empty.
            assertTrue(((String) frames.get(i)).endsWith("/data_" + i + ".f"));
            assertTrue(new File((String) frames.get(i)).length() > 0);
        }
        assertEquals(200, delay);
    }

    @Test
    public void frameThatCannotBeSavedFailsTheImport() throws Exception {
        // a folder in the way of the second frame's file
        new File(AppConfig2.getFramePath(activity, 1)).mkdirs();
        new GifImportPresenter(activity, this).onInput(media(WebStandIn.id(gif.getName())) + ".gif");
        GiphyWeb.waitFor(() -> frames != null || !results.isEmpty());
        assertEquals(List.of("failed: Cannot write to storage"), results);
    }

    @Test
    public void videoLinkDownloadsToAFileOrTellsWhy() throws Exception {
        String link = media(WebStandIn.id(gif.getName()));
        GifLinkImporter importer = new GifLinkImporter(activity, this);
        importer.onInput(link + ".gif");
        // result() gives the downloaded file's path, and its bytes must equal the served GIF.
        assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(new File(result()).toPath()));
        // the stand-in has no mp4 renditions
        importer.onInput(link + ".mp4");
        assertEquals("failed: Cannot download the file", result());
    }

    @Test
    public void noNetworkTellsTheUser() throws Exception {
        // With no active network the downloader's connectivity check fails before any request is
        // made.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new LinkDownloader(activity, folder.newFile().getPath(), this).download(media("x") + ".gif");
        // This path reports by toast, not through onFailed, so results must stay empty.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), results);
        // the connection lost once the download has started
        new DownloadTask(new LinkDownloader(activity, folder.newFile().getPath(), this), media("x") + ".gif").execute();
        // Run as a task, the same missing network comes back through onFailed, prefixed as usual.
        assertEquals("failed: No network connection", result());
    }
}
