/*
 * Posted when capture passes endUs or the stream ends; calls progressListener.onFinished if set.
 */
package com.ixdevo.gif.core.decoder;

final class EndTask implements Runnable
{
    final VideoDecoder player;

    EndTask(VideoDecoder videoPlayer)
    {
        this.player = videoPlayer;
    }

    @Override
    public final void run()
    {
        if (this.player.progressListener != null)
        {
            this.player.progressListener.onFinished();
        }
    }
}
