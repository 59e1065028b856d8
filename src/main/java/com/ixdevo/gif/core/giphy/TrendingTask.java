/*
 * Fetches trending GIFs from the Giphy API in the background while a progress dialog is shown.
 * onPreExecute shows the dialog on the UI thread and doInBackground runs fetchTrending, which
 * fills results and returns an error string or null. onPostExecute dismisses the dialog and passes
 * either the list or the error to the owner's callback. results is written only in the background
 * step and read only after it ends.
 */
package com.ixdevo.gif.core.giphy;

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

public final class TrendingTask extends AsyncTask {

    final GiphyUploadContext    owner;
    private int                 limit    =100;
    private OkHttpClient        client   = new OkHttpClient();
    private ProgressDialog2     progressDialog;
    private ArrayList           results  = new ArrayList<>();

    public TrendingTask(GiphyUploadContext owner) {
        this.owner = owner;
    }

    protected final void onPreExecute() {
        progressDialog = new ProgressDialog2(owner.activity);
        progressDialog. setMessage(owner.activity.getString(R.string.please_wait));
        progressDialog. show();
    }

    protected final Object doInBackground(Object[] params){
        return fetchTrending();
    }

    protected final void onPostExecute(Object msg) {
        // The background step returns an error message; null means success.
        String error = (String) msg;
        progressDialog.dialog.dismiss();
        if( error == null ) {
            owner.callback.onTrendingLoaded(results);
        } else
            owner.callback.onFailed(error);
    }

    private String fetchTrending() {
        String error = null;

        try {
            String url = "http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY&limit=" + limit;

            Request request  = new Request.Builder().url(url).build();
            String    body     = client.newCall(request).execute().body().string();
            JSONObject root    = new JSONObject(body);
            // meta, pagination and data are each read as strings and parsed again into their own
            // JSON objects.
            JSONObject meta    = new JSONObject(root.getString("meta"));

            // Any status other than 200 counts as a connection failure, and no items are added.
            if (meta.getInt("status") != 200) {
                error = owner.activity.getString(R.string.can_not_connect_to_server);

            } else {
                JSONObject pag = new JSONObject(root.getString("pagination"));
                int        len = pag.getInt("count");
                JSONArray  arr = new JSONArray(root.getString("data"));

                // The loop runs up to pagination's count rather than the array's length. If count
                // is larger than data, getString throws a JSONException, which is reported as the
                // search error.
                for (int i = 0; i < len; i++)
                    results.add(new GifInfo(arr.getString(i)));
            }

        } catch (IOException | JSONException e) {
            // Network and parse failures both map to one message. Items added before a failure
            // stay in results, but onPostExecute does not pass them on.
            error = owner.activity.getString(R.string.giphy_search_error);
        }

        return error;
    }

}
