package com.ixdevo.gif.core.decoder;

/**
 * Posted when opening or configuring the codec throws. Reports through onFailure.
 */
final class DecodeFailTask implements Runnable
{
    final VideoDecoder player;

    DecodeFailTask(VideoDecoder videoPlayer)
    {
        this.player = videoPlayer;
    }

    @Override
    public final void run()
    {
        if (this.player.failureListener != null)
        {
            this.player.failureListener.onFailure(this.player);
        }
    }
}
