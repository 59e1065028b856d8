/*
 * Receives the saved frame paths with their average delay, or a failure message, once frame
 * extraction ends.
 */
package com.ixdevo.gif.core.download;

import java.util.ArrayList;

public interface FrameExtractionListener {
    void onFramesReady(ArrayList framePaths, int totalDelay);

    void onFailed(String reason);
}
