/*
 * Callbacks during frame capture; onProgress gets the number of frames captured so far.
 */
package com.ixdevo.gif.core.decoder;

public interface ProgressListener
{

    void onProgress(int progress);
    void onFileSaved(String path);
    void onFinished();
}
