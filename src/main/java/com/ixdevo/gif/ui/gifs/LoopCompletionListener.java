/*
 * Loops a GIF's video by restarting its MediaPlayer each time playback reaches the end.
 */
package com.ixdevo.gif.ui.gifs;

import android.media.MediaPlayer;

final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    final GifAdapter gifAdapter;

    LoopCompletionListener(GifAdapter gifAdapter) {
        this.gifAdapter = gifAdapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.start(); // restart playback to loop
    }
}
