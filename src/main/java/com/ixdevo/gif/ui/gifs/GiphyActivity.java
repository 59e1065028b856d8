/*
 * Screen that lists GIFs fetched by background tasks in a vertically scrolling, autoplaying list
 * and acts on a chosen item. Trending, topic and search results are shown by onTrendingLoaded,
 * which builds the list on its first call and swaps the data afterwards; GiphyScrollListener then
 * drives playback through GifAdapter.playAt. showItemMenu stores selectedGif and opens a popup
 * whose choices import, download, share or copy it. Importing ends in onFramesReady and onSize,
 * which open the editor, and a download ends in a media scan that opens the share screen.
 * searchMode and the "Lang" preference index are shared with the query and language listeners.
 */
package com.ixdevo.gif.ui.gifs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.ixdevo.gif.R;
import com.ixdevo.gif.helper.ShareHelper;
import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.core.download.DownloadCallback;
import com.ixdevo.gif.core.download.GifImportListener;
import com.ixdevo.gif.core.download.GifImportPresenter;
import com.ixdevo.gif.core.download.LinkDownloader;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.giphy.GifInfo;
import com.ixdevo.gif.core.giphy.GiphyUploadContext;
import com.ixdevo.gif.core.giphy.LanguageListener;
import com.ixdevo.gif.core.giphy.SearchTask;
import com.ixdevo.gif.core.giphy.TrendingCallback;
import com.ixdevo.gif.core.giphy.TrendingTask;
import com.ixdevo.gif.core.trimmer.ImageLoader;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.view.Button;

import java.util.ArrayList;

public class GiphyActivity extends BasicActivity implements PopupMenu.OnMenuItemClickListener, DownloadCallback,
        GifImportListener, LanguageListener, TrendingCallback, SizeListener {

    /**
     * gifAdapter, searchView, layoutManager and searchMode are package-visible because
     * GiphyQueryListener, GiphyScrollListener and LanguageClickListener read them.
     */
    GifAdapter gifAdapter;
    SearchView searchView;
    LinearLayoutManager layoutManager;
    /**
     * Menu ID of the active search mode. R.id.search runs a GIF search; any other value, including
     * the initial 0, is treated as translate by the query listener and by onLanguageChanged.
     */
    int searchMode;
    private RecyclerView gifList;
    private MenuItem searchMenuItem;
    /**
     * Set by showItemMenu and read by onMenuItemClick, so popup actions apply to the item whose
     * menu was opened last.
     */
    private GifInfo selectedGif;
    /**
     * framePaths and delayTime hold the imported frames between onFramesReady and onSize.
     */
    private ArrayList framePaths;
    private int delayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_giphy);
        super.onCreate(savedInstanceState);
        // Nothing is shown until the task calls back with results; with no network, nothing loads.
        loadTrending();
    }

    @Override
    protected final void onHomeSelected() {
        // Home opens HomeActivity and finishes this screen instead of just going back.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gifs, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);
        // The search field stays hidden until a search or translate mode is chosen in
        // onOptionsItemSelected.
        searchMenuItem.setVisible(false);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(false);
        TypedValue tv = new TypedValue();
        int size = 0;
        // The language button's side is half the theme's action bar height. For example, a
        // 168-pixel bar gives 84 pixels with a 42-pixel right margin. If the attribute does not
        // resolve, size stays 0 and the button has no size.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            size = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) / 2;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 2;
        Button button = new Button(this);
        button.setBackground(getResources().getDrawable(R.drawable.translate));
        ((LinearLayout) searchView.getChildAt(0)).addView(button, params);
        ((LinearLayout) searchView.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
        // Submitted queries go to GiphyQueryListener, and the added button opens the language
        // picker through LanguageClickListener.
        searchView.setOnQueryTextListener(new GiphyQueryListener(this));
        button.setOnClickListener(new LanguageClickListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // Both search modes only record the mode and show the hint; the query itself runs
                // later, on submit.
                searchMode = R.id.search;
                showSearchHint(getString(R.string.search_gif_hint));
                break;
            case R.id.translate:
                searchMode = R.id.translate;
                showSearchHint(getString(R.string.translate_word_to_gif));
                break;
            case R.id.trending:
                // Trending also hides the search field and sets the title itself.
                loadTrending();
                break;
            case R.id.love:
                setTitleText(getString(R.string.love));
                hideSearch();
                // Topic shortcuts search for a fixed term with a null language and hide the search
                // field.
                searchGifs("love", null);
                break;
            case R.id.funny:
                setTitleText(getString(R.string.funny));
                hideSearch();
                searchGifs("funny", null);
                break;
            case R.id.animator:
                setTitleText(getString(R.string.animator));
                hideSearch();
                searchGifs("animator", null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSearchHint(String hint) {

        searchMenuItem.setVisible(true);
        searchView.setIconified(false);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored "Lang" value is an index into R.array.search_languages and defaults to the
        // first entry. An index past the array's end throws ArrayIndexOutOfBoundsException.
        int lang = shared.getInt("Lang", 0);
        String[] languages = getResources().getStringArray(R.array.search_languages);
        searchView.setQueryHint(hint + " " + languages[lang]);
    }

    void searchGifs(String query, String language) {
        GiphyUploadContext context = new GiphyUploadContext(this, this);
        // With no network the task is not started and nothing is reported to the user.
        if (NetworkUtils.isNetworkAvailable(context.activity)) {
            new SearchTask(context, query, language).execute();
        }
    }

    private void loadTrending() {
        hideSearch();
        setTitleText(getString(R.string.trending));
        GiphyUploadContext context = new GiphyUploadContext(this, this);
        if (NetworkUtils.isNetworkAvailable(context.activity)) {
            new TrendingTask(context).execute();
        }
    }

    private void hideSearch() {
        // searchView is null until onCreateOptionsMenu has run, yet loadTrending already calls
        // this from onCreate.
        if (searchView != null) {
            searchView.clearFocus();
            searchMenuItem.setVisible(false);
        }
    }

    @Override
    public final void onTrendingLoaded(ArrayList gifs) {
        // The first result set creates the list, layout manager, adapter and scroll listener;
        // later result sets reuse them.
        if (gifList == null) {
            gifList = (RecyclerView) findViewById(R.id.rv_gifs);
            gifList.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            gifList.setLayoutManager(layoutManager);
            // With no item animator, data swaps rebind without change animations.
            gifList.setItemAnimator(null);
            gifAdapter = new GifAdapter(this, gifs, this);
            gifList.setAdapter(gifAdapter);
            gifList.addOnScrollListener(new GiphyScrollListener(this));
        } else {
            // The reset scrolls to the top, marks position 0 as current and drops holder mappings
            // tied to the old positions before the new data replaces the old and everything
            // rebinds.
            layoutManager.scrollToPosition(0);
            gifAdapter.currentPosition = 0;
            gifAdapter.players.clear();
            gifAdapter.gifs.clear();
            gifAdapter.gifs = gifs;
            gifAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDownloaded(String destination) {
        // MediaScanRunnable scans the downloaded file, and its completion listener then opens
        // ShareActivity with the scanned path.
        TaskExecutors.getInstance().mainExecutor.execute(new MediaScanRunnable(this, destination));
    }

    @Override
    public final void onFramesReady(ArrayList paths, int delay) {
        framePaths = paths;
        delayTime = delay;
        // ImageLoader is given this activity, which is a SizeListener, and onSize reads framePaths
        // and delayTime, so both are stored first. An empty paths list throws
        // IndexOutOfBoundsException here.
        new ImageLoader(this).load(this, (String) paths.get(0));
    }

    @Override
    public final void onSize(int width, int height) {
        // Opens the editor with the stored frames, their delay and the first frame's dimensions.
        // This activity is not finished, so it stays on the back stack.
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putStringArrayListExtra("paths", framePaths);
        intent.putExtra("delayTime", delayTime);
        intent.putExtra("rdWidth", width);
        intent.putExtra("rdHeight", height);
        intent.putExtra("inputID", 3);
        startActivity(intent);
    }

    @Override
    public final void onFailed(String message) {
        Toaster.show(this, message);
    }

    @Override
    public final void showItemMenu(View anchor, int position) {

        // The chosen item is stored before the popup opens because the menu callback only receives
        // the MenuItem.
        selectedGif = (GifInfo) gifAdapter.gifs.get(position);
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.gifs_context, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                // Edit imports the GIF by its URL; this activity is passed as both arguments, so
                // it receives the import callbacks.
                new GifImportPresenter(this, this).downloadFromLink(selectedGif.url);
                break;
            case R.id.download:
                // Download writes to a fresh path from AppConfig2, and LinkDownloader reports back
                // to this activity as its DownloadCallback.
                String path = AppConfig2.newDownloadedGifPath(this);
                new LinkDownloader(this, path, this).download(selectedGif.url);
                break;
            case R.id.share:
                new ShareHelper().share(this, selectedGif.url, true);
                break;
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", selectedGif.url);
                // A null clipboard service skips both the copy and the toast, so the toast only
                // appears after the clip is set.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toaster.show(this, getResources().getString(R.string.copy_to_clipboard));
                }
                break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public final void onLanguageChanged(String language) {
        // Only the hint changes here; the next submitted query reads the language index from
        // preferences again.
        if (searchMode == R.id.search) {
            searchView.setQueryHint(getString(R.string.search_gif_hint) + " " + language);
        } else {
            searchView.setQueryHint(getString(R.string.translate_word_to_gif) + " " + language);
        }

    }
}
