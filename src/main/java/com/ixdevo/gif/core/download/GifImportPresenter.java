/*
 * Chains a link import. A link entered in a string dialog is downloaded by LinkDownloader to the
 * app's download path. The saved file is then split into frames by FrameExtractor, and the result
 * or any failure is forwarded to the GifImportListener. The presenter is the callback for both
 * steps, so the end of the download starts the extraction.
 */
package com.ixdevo.gif.core.download;

import android.app.Activity;

import com.ixdevo.gif.dialog.StringCallback;
import com.ixdevo.gif.util.AppConfig2;

import java.util.ArrayList;

public final class GifImportPresenter implements StringCallback, DownloadCallback, FrameExtractionListener {
    private GifImportListener listener;

    public Activity activity;

    public GifImportPresenter(Activity activity, GifImportListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onInput(String link) {
        downloadFromLink(link);
    }

    public final void downloadFromLink(String link) {
        new LinkDownloader(activity,
            AppConfig2.getDownloadPath(activity), this)
            .download(link);
    }

    public final void onDownloaded(String path) {
        new FrameExtractor(activity, this)
            .extractFrames(path);
    }

    public final void onFramesReady(ArrayList framePaths, int totalDelay) {
        listener.onFramesReady(framePaths, totalDelay);
    }

    /**
     * Serves both DownloadCallback and FrameExtractionListener, so download and decode failures
     * both reach onFailed.
     */
    public final void onFailed(String reason) {
        listener.onFailed(reason);
    }
}
