/*
 * Downloads the file behind a link on a background thread, shows its percentage in a progress
 * dialog, then reports to the owning LinkDownloader's callback. onPreExecute creates and shows the
 * dialog on the owner, and doInBackground runs downloadFile. onProgressUpdate feeds the dialog.
 * onPostExecute dismisses it and calls onDownloaded with the owner's outputPath when downloadFile
 * returned null, or onFailed with its message otherwise. A giphy.com link that does not end in
 * .gif is first turned into a direct file URL through the Giphy API.
 */
package com.ixdevo.gif.core.download;

import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

final class DownloadTask extends AsyncTask {
    private String url;

    /**
     * Runs off the main thread. Its result is downloadFile's message, where null means success,
     * and onPostExecute receives it.
     */
    protected final Object doInBackground(Object[] objects) {
        return downloadFile();
    }

    protected final void onPostExecute(Object o) {
        String result = (String) o;
        super.onPostExecute(result);
        owner.progressDialog.dialog.dismiss();
        // A null result means success. Any string is the user-facing reason and is passed on
        // unchanged.
        if (result == null) {
            owner.callback.onDownloaded(owner.outputPath);
        } else {
            owner.callback.onFailed(result);
        }
    }

    /**
     * Each progress array carries the percentage at index 0. Only that value reaches the dialog;
     * the second element is not read here.
     */
    protected final void onProgressUpdate(Object[] objects) {
        Integer[] values = (Integer[]) objects;
        super.onProgressUpdate(values);
        owner.progressDialog.setProgress(values[0]);
    }

    /**
     * Keeps the owner so every callback can reach its activity, output path, dialog and result
     * callback. A null or empty link is reported later by downloadFile as an empty link.
     */
    DownloadTask(LinkDownloader owner, String link) {
        super();
        this.owner = owner;
        this.url = link;
    }

    /**
     * Returns the link to fetch, or null when it cannot be resolved. A link ending in .gif, in any
     * case, is returned as is. Any other link containing giphy.com is replaced by the API's
     * original URL for its id, which may be null. All other links pass through unchanged.
     */
    private static String resolveUrl(String s) {
        boolean isGifFile;
        try {
            // A string shorter than four characters makes substring throw. That is caught and
            // returns null, so downloadFile reports that it cannot download.
            isGifFile = s.substring(s.length() - 4, s.length()).equalsIgnoreCase(".gif");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!isGifFile && s.contains("giphy.com")) {
            String[] parts = s.replace("http://", "").split("/");
            // Takes the last path segment and its last 13 characters as the id, so
            // "funny-cat-abcdefghijklm" gives "abcdefghijklm"; a shorter segment is the id whole.
            String segment = parts[parts.length - 1];
            String id = segment
                .substring(Math.max(segment.length() - 13, 0), segment.length());
            s = queryGiphyUrl(id);
        }

        return s;
    }

    /**
     * Asks the Giphy API for the gif with this id through a blocking OkHttp call, so it must run
     * off the main thread. It returns data[0].paths.original.url only when meta.status is "200"
     * and data is non-empty. Any network, parse or missing-key error is printed and yields null.
     */
    private static String queryGiphyUrl(String id) {
        String url = null;
        try {
            String fullUrl = "http://api.giphy.com/v1/gifs?api_key=YOUR_GIPHY_API_KEY&ids=" + id;
            JSONObject jsonObject = new JSONObject(
                new OkHttpClient()
                    .newCall(new Request.Builder().url(fullUrl).build()).execute().body()
                    .string()
            );
            if (jsonObject.getJSONObject("meta").getString("status").equals("200")) {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.length() > 0) {
                    url = array.getJSONObject(0).getJSONObject("paths").getJSONObject("original")
                        .getString("url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Returns null on success, or a localized message for no network, an empty link, an
     * unresolvable URL, or an IOException during the transfer. The checks run in that order, so an
     * offline device reports the network message even when the link is empty.
     */
    private String downloadFile() {
        String message = null;
        try {
            // Both NetworkUtils checks must pass before the link is even looked at.
            if (NetworkUtils.isConnected(owner.activity) && NetworkUtils.isOnline()) {
                if (url != null && url.length() > 0) {
                    String resolvedUrl = resolveUrl(url);
                    if (resolvedUrl != null) {
                        URL u = new URL(resolvedUrl);
                        // This connection is used only to read the content length. The body is
                        // read from a second stream opened by openStream.
                        URLConnection connection = u.openConnection();
                        connection.connect();
                        // getContentLength gives -1 when the server sends no length, and the
                        // progress step below then shows 0.
                        int max = connection.getContentLength();
                        InputStream bufferedInputStream = new BufferedInputStream(u.openStream(),
                            8192);
                        File file = new File(owner.outputPath);
                        // The output path is fixed by the owner, so each download replaces
                        // whatever an earlier one left there.
                        if (file.exists()) {
                            file.delete();
                        }
                        OutputStream fileOutputStream = new FileOutputStream(file);
                        // Puts the dialog at 0 before the first chunk arrives.
                        publishProgress(new Integer[]{0, 1});
                        byte[] buffer = new byte[1024];
                        long current = 0L;
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            current += read;
                            // One update per chunk of up to 1 KB, computed in long: 524288 of
                            // 2097152 bytes gives 25. An unknown or zero length shows 0.
                            publishProgress(new Integer[]{max > 0 ? (int) (100 * current / max) : 0, -1});
                            // Only the first read bytes of the buffer are written; the rest may
                            // hold data from the previous chunk.
                            fileOutputStream.write(buffer, 0, read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                    } else {
                        message = owner.activity.getString(R.string.can_not_download_file);
                    }
                } else {
                    message = owner.activity.getString(R.string.link_is_empty);
                }
            } else {
                message = owner.activity.getString(R.string.network_not_connect);
            }
        } catch (IOException e) {
            e.printStackTrace();

            message = owner.activity.getString(R.string.can_not_download_file);
        }
        return message;
    }

    /**
     * Runs on the main thread before doInBackground. It creates a fresh dialog on the owner so
     * that onProgressUpdate and onPostExecute find it there.
     */
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.progressDialog =
            new ProgressDialog2(owner.activity);
        owner.progressDialog.setMessage(owner.activity.getString(R.string.downloading));
        owner.progressDialog.enableProgress();
        owner.progressDialog.show();
        owner.progressDialog.setProgress(0);
    }

    /**
     * Supplies the activity, outputPath and callback, and holds the dialog this task creates.
     */
    final LinkDownloader owner;
}
