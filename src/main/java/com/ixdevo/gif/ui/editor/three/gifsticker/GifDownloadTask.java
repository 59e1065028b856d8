/*
 * Downloads one sticker file on a background thread while a progress dialog is shown. onPreExecute
 * builds the dialog on the UI thread. doInBackground passes its string arguments to downloadFile,
 * which treats the first one as the URL. onPostExecute closes the dialog and calls the listener
 * with either the saved path or an error message. downloadFile returns null on success and a
 * message otherwise, and it sets savedPath before onPostExecute reads it.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.os.AsyncTask;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

final class GifDownloadTask extends AsyncTask
{
    /**
     * Set inside downloadFile from AppConfig2.newFilePath. It is read on the UI thread only after
     * the background work has finished.
     */
    String savedPath;
    private ProgressDialog2 progressDialog;
    final DownloadParams owner;

    GifDownloadTask(DownloadParams params)
    {
        super();
        owner = params;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return downloadFile((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String error = (String) result;
        progressDialog.dialog.dismiss();
        if (error == null)
        {
            owner.listener.onStickerPicked(savedPath);
        } else
        {
            owner.listener.onError(error);
        }
    }

    @Override
    protected final void onProgressUpdate(Object progress[])
    {
        // Only the first value, a percentage, is shown. The second value sent by downloadFile is
        // not read here.
        Integer values[] = (Integer[])progress;
        progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = new ProgressDialog2(owner.activity);
        progressDialog.enableProgress();
        progressDialog.setTitle(owner.activity.getString(R.string.please_wait));
        progressDialog.setMessage(owner.activity.getString(R.string.download_gif_message));
        progressDialog.show();
    }

    private String downloadFile(String... params)
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // This is -1 when the server sends no length, and the shown percentage then stays 0.
            int contentLength = connection.getContentLength();
            inputStream = new BufferedInputStream(url.openStream(), 0x2000);
            savedPath = AppConfig2.newFilePath(owner.activity);
            File f = new File(savedPath);
            outputStream = new FileOutputStream(f);
            byte cache[] = new byte[1024];
            long total = 0L;
            // Publishes 0 before the first read, so the dialog starts empty.
            publishProgress(new Integer[]
                    {
                            Integer.valueOf(0), Integer.valueOf(1)
                    });
            do
            {
                int readCount = inputStream.read(cache);
                if (readCount == -1)
                    break;
                total += readCount;
                // Example: with contentLength 2048 and total 1024, the progress is 100*1024/2048 =
                // 50. total is a long, so 100*total does not overflow on large files.
                publishProgress(new Integer[]
                        {
                                Integer.valueOf(contentLength > 0 ? (int)(100 * total / contentLength) : 0), Integer.valueOf(-1)
                        });
                outputStream.write(cache, 0, readCount);
            } while (true);
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return null;
        } catch (IOException e)
        {
            // A partly written file is not kept.
            if (savedPath != null) new File(savedPath).delete();
        } finally
        {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        // Reached only after an IOException, because the success path returns null from inside the
        // try.
        return owner.activity.getString(R.string.can_not_download_file);
    }

    @Override
    protected final void onCancelled()
    {
        // A cancelled download is reported to the listener with the same failure message as an
        // IOException.
        progressDialog.dialog.dismiss();
        owner.listener.onError(owner.activity.getString(R.string.can_not_download_file));
    }

}
