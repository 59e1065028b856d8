/*
 * Receives the outcome of a link download: the saved file path, or a message saying why it failed.
 */
package com.ixdevo.gif.core.download;

public interface DownloadCallback {
    void onDownloaded(String path);

    void onFailed(String reason);
}
