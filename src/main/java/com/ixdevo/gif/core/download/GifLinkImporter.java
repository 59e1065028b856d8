/*
 * Starts a VideoDownloadTask for each link entered in a string dialog, passing this importer as
 * the owner. Its package-visible activity and ImportResultListener can be reached from that task.
 */
package com.ixdevo.gif.core.download;

import android.app.Activity;

import com.ixdevo.gif.dialog.StringCallback;

public final class GifLinkImporter implements StringCallback {
    public Activity activity;
    ImportResultListener callback;
    String link;

    public GifLinkImporter(Activity activity,
        ImportResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onInput(String link) {
        downloadFromLink(link);
    }

    public final void downloadFromLink(String link) {
        new VideoDownloadTask(this, link).execute();
    }
}
