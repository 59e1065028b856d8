/*
 * Carries out one download as an AsyncTask. onPreExecute builds and shows the progress dialog on
 * the UI thread. doInBackground then copies the connection's stream into one cache file and
 * publishes whole percentages. Its return value travels to onPostExecute: null means the file is
 * complete, and a String is the message to show. The owner supplies the activity and callback and
 * holds the link, which the constructor writes and doInBackground reads.
 */
package com.ixdevo.gif.core.download;

import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads owner.link to a video file in the cache behind a progress dialog, then reports the file
 * to owner.callback.onImported, or a message to onFailed.
 */
final class VideoDownloadTask extends AsyncTask {
    /**
     * Shared with the caller: its activity gives the cache directory and strings, and its callback
     * gets the outcome.
     */
    final GifLinkImporter owner;
    private String outputPath;
    private ProgressDialog2 progressDialog;

    VideoDownloadTask(GifLinkImporter owner, String link) {
        this.owner = owner;
        // Stored on the owner rather than here, so doInBackground reads the link from there.
        owner.link = link;
        // The name is fixed, so each download into the same cache directory writes over the last
        // video.
        outputPath = new File(owner.activity.getCacheDir(), "video.mp4").getPath();
    }

    /**
     * Runs before doInBackground. onProgressUpdate and onPostExecute both use the dialog built
     * here.
     */
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog2(owner.activity);
        progressDialog.setMessage(owner.activity.getString(R.string.downloading));
        progressDialog.enableProgress();
        progressDialog.show();
        progressDialog.setProgress(0);
    }

    /**
     * Returns null on success, or the text of a string resource on failure; onPostExecute tells
     * the two cases apart by null.
     */
    protected final Object doInBackground(Object[] objects) {
        // A null or empty link fails at once, with no connection opened.
        if (owner.link == null || owner.link.length() == 0) {
            return owner.activity.getString(R.string.link_is_empty);
        }
        try {
            URLConnection connection = new URL(owner.link).openConnection();
            // Without a Content-Length the bar is left where it is.
            int max = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(outputPath);
            byte[] buffer = new byte[8192];
            // Kept as a long so that 100 * current cannot overflow: a 30 MB file gives
            // 3,000,000,000, beyond the int range.
            long current = 0L;
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
                current += read;
                if (max > 0) {
                    // A worked case: max = 2,000,000 and current = 500,000 give 25, and the
                    // integer division drops any fraction.
                    publishProgress((int) (100 * current / max));
                }
            }
            out.close();
            in.close();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return owner.activity.getString(R.string.can_not_download_file);
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        // values[0] is the Integer boxed by publishProgress above.
        progressDialog.setProgress((Integer) values[0]);
    }

    protected final void onPostExecute(Object message) {
        // The dialog is closed before either callback runs.
        progressDialog.dialog.dismiss();
        if (message == null) {
            owner.callback.onImported(outputPath);
        } else {
            owner.callback.onFailed((String) message);
        }
    }
}
