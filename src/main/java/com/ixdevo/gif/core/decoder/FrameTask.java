/*
 * Posted for each shown frame to the main executor; calls frameListener.onFrame if one is set.
 */
package com.ixdevo.gif.core.decoder;

final class FrameTask implements Runnable
{
    final VideoDecoder player;

    FrameTask(VideoDecoder videoDecoder)
    {
        this.player = videoDecoder;
    }

    @Override
    public final void run()
    {
        if (this.player.frameListener != null)
        {
            this.player.frameListener.onFrame();
        }
    }
}
