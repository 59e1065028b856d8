package com.ixdevo.gif.core.effect.render;

import android.graphics.Bitmap;

/**
 * Something with the capability to receive frame data.
 */
public interface FrameCallback {
    /**
     * A single, most recently rendered frame is handed to this interface.
     *
     * @param bitmap the frame to handle
     */
    void onFrame(Bitmap bitmap);
    /**
     * Receives every capture before the last indexed one, with a 0-based index.
     */
    void onIndexedFrame(Bitmap frame, int index);
}
