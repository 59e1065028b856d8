/*
 * Runs when a row's video is ready. It stops any animation on the play button's second child, such
 * as the error spin, records the holder in the adapter's players map under its position, and
 * rewinds to the start.
 */
package com.ixdevo.gif.ui.gifs;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final int position;
    final VideoItemHolder holder;
    final GifAdapter adapter;

    PlayerPreparedListener(GifAdapter gifAdapter, VideoItemHolder itemHolder, int adapterPosition) {
        adapter = gifAdapter;
        holder = itemHolder;
        position = adapterPosition;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        holder.playButton.getChildAt(1).clearAnimation();
        adapter.players.put(position, holder);
        mp.seekTo(0);
        // Only row 0 auto-plays, and only while it is also the current position. If row 0 is
        // prepared while currentPosition is 0, the zoom-out play animation runs; row 3 just waits
        // for a tap.
        if (position == 0 & adapter.currentPosition == 0) {
            adapter.zoomOutAnim.setAnimationListener(adapter.createPlayListener(holder));
            holder.playButton
                    .startAnimation(adapter.zoomOutAnim);
        }
    }
}
