/*
 * Receives the outcome of a link import: the imported file's path, or a failure message.
 */
package com.ixdevo.gif.core.download;

public interface ImportResultListener {
    void onImported(String path);

    void onFailed(String reason);
}
