/*
 * Microsecond clock scaled by playbackRate; resetTo sets baseTimeUs so that now() minus baseTimeUs
 * equals the given position.
 */
package com.ixdevo.gif.core.decoder;

public final class PlaybackClock
{
    public double playbackRate;
    long baseTimeUs;

    public PlaybackClock()
    {
        playbackRate = 1.0;
        this.resetTo(0L);
    }

    public final void resetTo(long position)
    {
        baseTimeUs = this.now() - position;
    }

    final long now()
    {
        return (long) ((double)(System.nanoTime() / 1000L) * playbackRate);
    }
}
