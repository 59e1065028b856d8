/*
 * Single-method callback that receives the VideoDecoder.
 */
package com.ixdevo.gif.core.decoder;

public interface ReadyListener
{

    void onReady(VideoDecoder videoPlayer);
}
