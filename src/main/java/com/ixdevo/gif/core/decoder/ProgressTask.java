package com.ixdevo.gif.core.decoder;

/**
 * Delivers progress to progressListener on the main executor. Does nothing if none is set.
 * Capture posts it after each captured frame with the number of frames captured so far.
 */
public final class ProgressTask implements Runnable
{
    final VideoDecoder player;
    final int progress;

    public ProgressTask(VideoDecoder videoPlayer, int progress)
    {
        this.player = videoPlayer;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        if (this.player.progressListener != null)
        {
            this.player.progressListener.onProgress(progress);
        }
    }
}
