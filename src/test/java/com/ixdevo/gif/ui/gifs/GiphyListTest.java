package com.ixdevo.gif.ui.gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.giphy.GifInfo;
import com.ixdevo.gif.core.giphy.GiphyUploadContext;
import com.ixdevo.gif.core.giphy.SearchTask;
import com.ixdevo.gif.core.giphy.TranslateTask;
import com.ixdevo.gif.core.giphy.TrendingCallback;
import com.ixdevo.gif.core.giphy.TrendingTask;
import com.ixdevo.gif.view.OnItemClickListener;

import com.ixdevo.gif.web.GiphyWeb;
import com.ixdevo.gif.web.WebStandIn;
import com.sun.net.httpserver.HttpServer;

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

@RunWith(RobolectricTestRunner.class)
public class GiphyListTest implements TrendingCallback, OnItemClickListener {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Activity activity;
    private List<GifInfo> loaded;
    private String failure;
    private int menuPosition = -1;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"dancing dog.gif", "funny cat.gif", "love heart.gif"})
            GiphyWeb.gif(folder.getRoot(), name, 2, 100);
        server = GiphyWeb.start(folder.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GiphyWeb.stop(server);
    }

    @Override
    public void onTrendingLoaded(ArrayList results) {
        loaded = results;
    }

    @Override
    public void onFailed(String message) {
        failure = message;
    }

    @Override public void onItemClick(View view, int position) {}
    @Override public void onItemLongClick(View view, int position) {}
    @Override public void showItemMenu(View anchor, int position) { menuPosition = position; }

    /** Runs a task as GiphyActivity does and returns the ids of the GIFs it lists. */
    private List<String> list(android.os.AsyncTask task) throws Exception {
        loaded = null;
        task.execute();
        GiphyWeb.waitFor(() -> loaded != null || failure != null);
        assertNull(failure);
        List<String> ids = new ArrayList<>();
        for (GifInfo gif : loaded) {
            assertEquals("40", gif.width);
            assertEquals("30", gif.height);
            ids.add(gif.url.replaceAll(".*/media/(\\w+)/giphy\\.gif$", "$1"));
        }
        return ids;
    }

    private static String id(String name) {
        return WebStandIn.id(name);
    }

    @Test
    public void trendingSearchAndTranslateListTheGifs() throws Exception {
        GiphyUploadContext context = new GiphyUploadContext(activity, this);
        assertEquals(List.of(id("dancing dog.gif"), id("funny cat.gif"), id("love heart.gif")),
                list(new TrendingTask(context)));
        assertEquals(List.of(id("funny cat.gif")), list(new SearchTask(context, "funny", null)));
        assertEquals(List.of(id("love heart.gif")), list(new SearchTask(context, "love heart", "en")));
        // translate answers one GIF object, not a list
        assertEquals(List.of(id("dancing dog.gif")), list(new TranslateTask(context, "a dog dancing", "en")));
    }

    @Test
    public void listShowsARowPerGifAtItsAspectWithItsMenu() throws Exception {
        list(new TrendingTask(new GiphyUploadContext(activity, this)));
        // as GiphyActivity.onTrendingLoaded builds the list
        RecyclerView gifList = new RecyclerView(activity);
        gifList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        gifList.setAdapter(new GifAdapter(activity, new ArrayList<>(loaded), this));
        activity.setContentView(gifList);
        GiphyWeb.waitFor(() -> gifList.getChildCount() > 1);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        assertEquals(30 * width / 40, gifList.getChildAt(1).getLayoutParams().height);
        gifList.getChildAt(1).findViewById(R.id.bt_menu).performClick();
        assertEquals(1, menuPosition);
    }
}
