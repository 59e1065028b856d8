/*
 * Handles media player errors for a row by spinning the second child of its play button with the
 * adapter's rotate animation.
 */
package com.ixdevo.gif.ui.gifs;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final VideoItemHolder holder;
    final GifAdapter adapter;

    PlayerErrorListener(GifAdapter gifAdapter, VideoItemHolder itemHolder) {
        adapter = gifAdapter;
        holder = itemHolder;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra){
        holder.playButton.getChildAt(1).startAnimation(adapter.rotateAnim);
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
