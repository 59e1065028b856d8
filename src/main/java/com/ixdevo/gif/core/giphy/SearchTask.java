/*
 * Runs a Giphy request off the main thread and hands the list of GIFs to the callback.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground fetches and parses
 * the JSON into results and returns either an error text or null. onPostExecute closes the dialog,
 * then calls onTrendingLoaded on success or onFailed otherwise. The package-private constructor
 * lets a subclass choose the endpoint path, as TranslateTask does.
 */
package com.ixdevo.gif.core.giphy;

import android.net.Uri;
import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches Giphy in the background behind a progress dialog and reports like TrendingTask. language is
 * a search_languages_key code, or null for none.
 */
public class SearchTask extends AsyncTask {

    final GiphyUploadContext    owner;
    private String              url;
    private ProgressDialog2     progressDialog;
    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after it on the
     * main thread.
     */
    private ArrayList           results  = new ArrayList<>();

    public SearchTask(GiphyUploadContext owner, String query, String language) {
        this(owner, "search?limit=100&q=", query, language);
    }

    SearchTask(GiphyUploadContext owner, String request, String query, String language) {
        this.owner = owner;
        // The request text ends with the query's parameter name, so the percent-encoded query
        // comes straight after it; spaces and symbols in the query cannot break the URL.
        this.url = "http://api.giphy.com/v1/gifs/" + request + Uri.encode(query) + "&api_key=YOUR_GIPHY_API_KEY"
                + (language == null ? "" : "&lang=" + language);
    }

    protected final void onPreExecute() {
        progressDialog = new ProgressDialog2(owner.activity);
        progressDialog.setMessage(owner.activity.getString(R.string.please_wait));
        progressDialog.show();
    }

    protected final Object doInBackground(Object[] params) {
        String error = null;
        try {
            String     body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            JSONObject root = new JSONObject(body);
            // A status other than 200 in the meta object counts as a server error, even when the
            // HTTP call itself succeeded.
            if (root.getJSONObject("meta").getInt("status") != 200) {
                error = owner.activity.getString(R.string.can_not_connect_to_server);
            } else {
                // Search answers a list; translate answers one GIF, or an empty list when none fits.
                JSONArray data = root.optJSONArray("data");
                if (data == null)
                    data = new JSONArray().put(root.getJSONObject("data"));
                for (int i = 0; i < data.length(); i++)
                    results.add(new GifInfo(data.getString(i)));
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures end in the search error text, including a missing images
            // or original field in any item. Items parsed before the failure stay in results but
            // are not delivered, because onPostExecute then calls only onFailed.
            error = owner.activity.getString(R.string.giphy_search_error);
        }
        return error;
    }

    protected final void onPostExecute(Object msg) {
        progressDialog.dialog.dismiss();
        if (msg == null) {
            owner.callback.onTrendingLoaded(results);
        } else
            owner.callback.onFailed((String) msg);
    }

}
