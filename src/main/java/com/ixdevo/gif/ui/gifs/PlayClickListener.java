/*
 * Handles taps on a video row's play area. A tap on a row that is not the adapter's current one
 * asks the adapter to play that row. A tap on the current row animates the play button with a
 * listener the adapter builds: the pause listener while the video is playing, the play listener
 * otherwise.
 */
package com.ixdevo.gif.ui.gifs;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final VideoItemHolder holder;
    final GifAdapter adapter;

    PlayClickListener(VideoItemHolder itemHolder, GifAdapter gifAdapter) {
        holder = itemHolder;
        adapter = gifAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (holder.getAdapterPosition() != adapter.currentPosition) {
            adapter.playAt(holder.getAdapterPosition());
        } else if (holder.videoView.isPlaying()) {
            // The zoom animations are shared by every row, so the listener is replaced just before
            // each start.
            adapter.zoomInAnim.setAnimationListener(adapter.createPauseListener(holder, false));
            holder.playButton.
                    startAnimation(adapter.zoomInAnim);
        } else {
            adapter
                    .zoomOutAnim.setAnimationListener(adapter.createPlayListener(holder));
            holder
                    .playButton
                    .startAnimation(adapter.zoomOutAnim);
        }
    }
}
