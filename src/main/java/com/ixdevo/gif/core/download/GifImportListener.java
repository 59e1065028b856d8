/*
 * Receives the outcome of a gif import: the frame paths with the average delay, or a failure
 * message.
 */
package com.ixdevo.gif.core.download;

import java.util.ArrayList;

public interface GifImportListener {
    void onFramesReady(ArrayList framePaths, int totalDelay);

    void onFailed(String reason);
}
