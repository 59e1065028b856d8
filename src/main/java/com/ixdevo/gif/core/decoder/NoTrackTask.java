/*
 * Posted to the main executor when the file has no video track; passes the player to
 * failureListener if set.
 */
package com.ixdevo.gif.core.decoder;

final class NoTrackTask implements Runnable
{
    final VideoDecoder player;

    NoTrackTask(VideoDecoder videoPlayer)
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
