/*
 * Loads a sticker group's file paths off the UI thread while a progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground parses the group JSON into stickerUrls, and
 * onPostExecute dismisses the dialog and hands either the list or an error message to the owner's
 * listener. It must be run with two strings: the group JSON and a base path.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StickerListLoader extends AsyncTask {
    /**
     * Filled on the worker thread and read only in onPostExecute, after parsing has finished.
     */
    private ArrayList stickerUrls = new ArrayList();
    private ProgressDialog2 progressDialog;
    final StickerLoader owner;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.parseStickers((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String error = (String)result;
        this.progressDialog.dialog.dismiss();
        if (error == null) {
            this.owner.listener.onStickersLoaded(this.stickerUrls);
        } else {
            this.owner.listener.onError(error);
        }

    }

    StickerListLoader(StickerLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog2(this.owner.activity);
        this.progressDialog.setMessage(this.owner.activity.getString(R.string.please_wait));
        this.progressDialog.show();
    }

    // args[0] is the group JSON, args[1] the base path; returns an error message or null on success
    private String parseStickers(String... args) {
        String error;
        try {
            JSONObject group = new JSONObject(args[0]);
            JSONArray stickers = group.getJSONArray("ListStickers");
            int count = stickers.length();
            String groupName = group.getString("GroupName");

            for(int i = 0; i < count; ++i) {
                // No separator is added after the base, so it must end with a slash; base "s/",
                // group "cats" and entry "a" give "s/cats/a.gif".
                String path = args[1] + groupName + "/" + stickers.getString(i) + ".gif";
                this.stickerUrls.add(path);
            }

            return null;
        } catch (JSONException e) {
            // Paths added before the failing entry stay in the list, but only the error is
            // reported.
            error = this.owner.activity.getString(R.string.can_not_load_data);
        }

        return error;
    }
}
