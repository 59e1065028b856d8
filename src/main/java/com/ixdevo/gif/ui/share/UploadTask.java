/*
 * Runs one upload per execute. onPreExecute shows a dialog at 0 on the main thread, and
 * doInBackground posts the file and parses the reply. Progress from the request body passes
 * through onProgress and publishProgress to onProgressUpdate. onPostExecute closes the dialog and,
 * on success, stores the link. activity supplies both the Context and the file path.
 */
package com.ixdevo.gif.ui.share;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.giphy.ProgressListener2;
import com.ixdevo.gif.core.giphy.ProgressRequestBody;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.Toaster;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the shown GIF to Giphy with its progress in a dialog, then keeps the GIF's page link in
 * link_uploaded under the file's path.
 */
final class UploadTask extends AsyncTask implements ProgressListener2 {
    final ShareActivity activity;
    private ProgressDialog2 progressDialog;

    UploadTask(ShareActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        progressDialog = new ProgressDialog2(activity);
        progressDialog.setMessage(activity.getString(R.string.uploading));
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    /**
     * Returns the page link, or null when the upload failed.
     */
    protected final Object doInBackground(Object[] objects) {
        try {
            File file = new File(activity.gifPath);
            // One multipart form field, "file", carries the GIF under its own name with type
            // image/gif.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/gif"), file))
                    .build();
            // Wrapping the body in ProgressRequestBody with this task as listener is what feeds
            // onProgress while the bytes are written.
            Request request = new Request.Builder().url("http://upload.giphy.com/v1/gifs?api_key=YOUR_GIPHY_API_KEY")
                    .post(new ProgressRequestBody(body, this)).build();
            JSONObject root = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
            // Only a meta status of 200 counts as success; any other status falls through to null.
            if (root.getJSONObject("meta").getInt("status") == 200) {
                return "http://giphy.com/gifs/" + root.getJSONObject("data").getString("id");
            }
        } catch (IOException | JSONException e) {
            // I/O and JSON parse failures are logged and also yield null, so onPostExecute shows
            // the failure toast.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on the uploading thread; the dialog is updated on the main thread.
     */
    public final void onProgress(int percent) {
        publishProgress(percent);
    }

    protected final void onProgressUpdate(Object[] values) {
        // values[0] is the percent Integer that onProgress published.
        progressDialog.setProgress((Integer) values[0]);
    }

    protected final void onPostExecute(Object link) {
        // The dialog closes first, on failure as well as on success.
        progressDialog.dialog.dismiss();
        if (link == null) {
            Toaster.show(activity, activity.getString(R.string.upload_failed));
            return;
        }
        SQLiteDatabase database = new LinkDatabaseHelper(activity).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", activity.gifPath);
        values.put("link", (String) link);
        // Each successful upload inserts a new row holding the file path and its link.
        database.insert("link_uploaded", null, values);
        database.close();
        Toaster.show(activity, activity.getString(R.string.uploaded) + ": " + link);
    }
}
