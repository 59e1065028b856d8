/*
 * Posted to the main executor when the video file cannot be read; passes the player to
 * failureListener if set.
 */
package com.ixdevo.gif.core.decoder;

final class ReadFailTask implements Runnable
{
    final VideoDecoder player;

    ReadFailTask(VideoDecoder videoPlayer)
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
