/*
 * Told on the main executor after a frame is shown or a reported seek lands.
 */
package com.ixdevo.gif.core.decoder;

public interface FrameListener
{
    void onFrame();
}
