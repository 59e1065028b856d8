/*
 * Called on the decoder thread when playback reaches the end of the video.
 */
package com.ixdevo.gif.core.decoder;

public interface DoneListener
{

    void onDone();
}
