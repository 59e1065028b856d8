/*
 * Runs a submitted query in the activity's current search mode, using the stored language. A GIF
 * search goes through searchGifs. Any other mode starts a TranslateTask, but only while the
 * network is available.
 */
package com.ixdevo.gif.ui.gifs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.core.giphy.GiphyUploadContext;
import com.ixdevo.gif.core.giphy.TranslateTask;

final class GiphyQueryListener implements SearchView.OnQueryTextListener {
    final GiphyActivity activity;

    GiphyQueryListener(GiphyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {

        activity.searchView.clearFocus();
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
        int langID = shared.getInt("Lang", 0);
        String[] languageKeys = activity.getResources().getStringArray(R.array.search_languages_key);
        // The same "Lang" index picks the display name from search_languages for the hint and the
        // key from this array. Both arrays must therefore list the languages in the same order.
        String lang = languageKeys[langID];

        if (activity.searchMode == R.id.search) {
            activity.searchGifs(query, lang);
        } else {
            GiphyUploadContext translateContext = new GiphyUploadContext(activity, activity);
            if (NetworkUtils.isNetworkAvailable(translateContext.activity)) {
                new TranslateTask(translateContext, query, lang).execute();
            }
        }
        // Returning false lets SearchView carry out its default submit handling after the focus is
        // cleared.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }
}
