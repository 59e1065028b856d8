/*
 * Runs GiphyActivity against a local HTTP server that GiphyWeb starts over a temporary folder of
 * four GIF files. It then checks listing, the category menus, search and translate, the row
 * previews, and each action of a row's popup menu. setUp writes the files and starts the server
 * before the activity is built, and tearDown stops the server after each test. Answers arrive off
 * the main thread, so the helpers poll with GiphyWeb.waitFor until the adapter's list object
 * changes or enough rows are attached. listed maps each GifInfo back to a file name by finding
 * WebStandIn.id of that name in its URL.
 */
package com.ixdevo.gif.ui.gifs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.giphy.GifInfo;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.share.ShareActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GiphyActivityTest {

    /**
     * The order matters: trending is expected to list the files in exactly this order, so
     * positions 0 and 1 in later tests mean "animator pen.gif" and "dancing dog.gif".
     */
    private static final List<String> ALL = List.of("animator pen.gif", "dancing dog.gif", "funny cat.gif", "love heart.gif");

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private GiphyActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every file gets the arguments 2 and 100, which match the two frame paths and the
        // delayTime of 100 that the edit test expects.
        for (String name : ALL) GiphyWeb.gif(folder.getRoot(), name, 2, 100);
        server = GiphyWeb.start(folder.getRoot());
        activity = Robolectric.buildActivity(GiphyActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GiphyWeb.stop(server);
    }

    /** Waits for the list to show a new answer and gives the file names of its GIFs. */
    private List<String> listed(ArrayList before) throws Exception {
        // The wait ends on a change of list object, not of contents: null waits for the first
        // answer, and the current list waits for the next one, so a reload that refilled the same
        // list in place would never end it.
        GiphyWeb.waitFor(() -> activity.gifAdapter != null && activity.gifAdapter.gifs != before);
        List<String> names = new ArrayList<>();
        for (Object gif : activity.gifAdapter.gifs)
            for (String name : ALL) if (((GifInfo) gif).url.contains("/" + WebStandIn.id(name) + "/")) names.add(name);
        return names;
    }

    private List<String> relisted() throws Exception {
        return listed(activity.gifAdapter.gifs);
    }

    private View row(int position) throws Exception {
        RecyclerView rows = activity.findViewById(R.id.rv_gifs);
        // position is a child index among the attached rows, so the wait holds until at least
        // position + 1 rows are laid out.
        GiphyWeb.waitFor(() -> rows.getChildCount() > position);
        return rows.getChildAt(position);
    }

    private void rowMenu(int position, int item) throws Exception {
        row(position).findViewById(R.id.bt_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, taken from the most recent
        // popup the shadow recorded.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent, since a lambda can only
        // capture effectively final locals; getNextStartedActivity also removes the intent it
        // returns.
        GiphyWeb.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private GifInfo gif(int position) {
        return (GifInfo) activity.gifAdapter.gifs.get(position);
    }

    @Test
    public void trendingListsTheGifsOnOpen() throws Exception {
        assertEquals(ALL, listed(null));
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Rows are 30/40 of the screen width high, so a 320-pixel-wide screen would give rows 240
        // pixels high.
        assertEquals(30 * width / 40, row(1).getLayoutParams().height);
    }

    @Test
    public void categoriesListTheirGifs() throws Exception {
        listed(null);
        shadowOf(activity).clickMenuItem(R.id.love);
        // Each category answer holds just one file, and relisted waits for a fresh list after
        // every click.
        assertEquals(List.of("love heart.gif"), relisted());
        shadowOf(activity).clickMenuItem(R.id.funny);
        assertEquals(List.of("funny cat.gif"), relisted());
        shadowOf(activity).clickMenuItem(R.id.animator);
        assertEquals(List.of("animator pen.gif"), relisted());
    }

    @Test
    public void searchAndTranslateInThePickedLanguage() throws Exception {
        listed(null);
        shadowOf(activity).clickMenuItem(R.id.search);
        ViewGroup bar = (ViewGroup) activity.searchView.getChildAt(0);
        // The last child of the search view's first child opens the language dialog; choosing item
        // 2 and pressing OK saves Lang as 2 and appends that language to the query hint.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        languages.getListView().performItemClick(null, 2, 2);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Lang", 0));
        String language = activity.getResources().getStringArray(R.array.search_languages)[2];
        assertEquals(activity.getString(R.string.search_gif_hint) + " " + language, activity.searchView.getQueryHint());

        // search lists every GIF with all the words, translate the one that fits best
        activity.searchView.setQuery("an", true);
        // "an" occurs in "animator" and "dancing" but in neither "funny cat" nor "love heart", so
        // only the first two files are listed.
        assertEquals(List.of("animator pen.gif", "dancing dog.gif"), relisted());
        shadowOf(activity).clickMenuItem(R.id.translate);
        assertEquals(activity.getString(R.string.translate_word_to_gif) + " " + language, activity.searchView.getQueryHint());
        activity.searchView.setQuery("happy dog", true);
        assertEquals(List.of("dancing dog.gif"), relisted());
    }

    @Test
    public void playButtonPlaysTheRowsPreview() throws Exception {
        listed(null);
        View row = row(1);
        VideoView video = row.findViewById(R.id.vv);
        ViewGroup button = row.findViewById(R.id.bt_play);
        assertEquals(gif(1).mp4Url, shadowOf(video).getVideoURIString());
        // the spinner turns while the preview loads
        assertEquals(activity.gifAdapter.rotateAnim, button.getChildAt(1).getAnimation());
        // a device player prepares the stream; Robolectric's VideoView never does
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertNull(button.getChildAt(1).getAnimation());
        row.findViewById(R.id.rl_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void editOpensTheEditorOnTheFrames() throws Exception {
        listed(null);
        rowMenu(1, R.id.edit);
        Intent editor = started();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets inputID 3 here, where the images flow in HomeActivityTest gets 1.
        assertEquals(3, editor.getIntExtra("inputID", 0));
        assertEquals(2, editor.getStringArrayListExtra("paths").size());
        assertEquals(100, editor.getIntExtra("delayTime", 0));
        // frame 0 measured to fit the screen at the GIF's 40:30
        assertEquals(editor.getIntExtra("rdHeight", 0) * 40 / 30.0, editor.getIntExtra("rdWidth", 0), 1);
    }

    @Test
    public void downloadSavesTheGifAndOpensTheShareScreen() throws Exception {
        listed(null);
        rowMenu(1, R.id.download);
        Intent share = started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("gifPath"));
        // The downloaded file must land directly in the save folder from GifSettings and match the
        // served file byte for byte.
        assertEquals(new File(GifSettings.getSaveFolder(activity)), saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), ALL.get(1)).toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareAndCopyGiveTheLink() throws Exception {
        listed(null);
        rowMenu(0, R.id.share);
        // Share starts a wrapper intent whose EXTRA_INTENT is the actual send intent carrying the
        // GIF's URL.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(gif(0).url, send.getStringExtra(Intent.EXTRA_TEXT));
        rowMenu(0, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(gif(0).url, clipboard.getPrimaryClip().getItemAt(0).getText());
        // Copy puts the same URL on the clipboard and confirms it with a toast.
        assertEquals(activity.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerTellsTheUser() throws Exception {
        listed(null);
        // Stopping the server with no delay makes the next trending request fail, and the test
        // then waits for any toast before checking that it is the search error.
        server.stop(0);
        shadowOf(activity).clickMenuItem(R.id.trending);
        GiphyWeb.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.giphy_search_error), ShadowToast.getTextOfLatestToast());
    }
}
