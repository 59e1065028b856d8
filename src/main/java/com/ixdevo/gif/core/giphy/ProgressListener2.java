/*
 * Receives upload progress as a whole percent from ProgressSink.
 */
package com.ixdevo.gif.core.giphy;

public interface ProgressListener2 {

    void onProgress(int percent);

}
