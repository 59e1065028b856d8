/*
 * Receives the player when reading, track lookup or codec setup fails.
 */
package com.ixdevo.gif.core.decoder;

public interface FailureListener
{
    boolean onFailure(VideoDecoder videoPlayer);
}
