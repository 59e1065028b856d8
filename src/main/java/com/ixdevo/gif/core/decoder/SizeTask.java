/*
 * Carries the display size found while opening the file over to the main executor and passes it to
 * sizeListener if one is set.
 */
package com.ixdevo.gif.core.decoder;

final class SizeTask implements Runnable
{
    final VideoDecoder player;
    final int width, height;

    SizeTask(VideoDecoder videoPlayer, int width, int height)
    {
        this.player = videoPlayer;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run()
    {
        if (this.player.sizeListener != null)
        {
            this.player.sizeListener.onSizeChanged(width, height);
        }
    }
}
