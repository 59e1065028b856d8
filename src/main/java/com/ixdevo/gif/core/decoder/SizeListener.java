/*
 * Receives the video's displayed size, with the sides swapped for 90 or 270 degree rotation.
 */
package com.ixdevo.gif.core.decoder;

public interface SizeListener
{
    void onSizeChanged(int width, int height);
}
