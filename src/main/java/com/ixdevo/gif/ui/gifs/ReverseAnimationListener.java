/*
 * Pauses a row once an animation ends: it shows the play button again and pauses the video. It
 * also restores the overlay background unless keepBackground is set.
 */
package com.ixdevo.gif.ui.gifs;

import android.view.View;
import android.view.animation.Animation;

final class ReverseAnimationListener implements Animation.AnimationListener {
    final GifAdapter adapter;
    /**
     * When true, the play layout keeps its present background instead of getting the adapter's
     * overlayColor.
     */
    final boolean keepBackground;
    final VideoItemHolder holder;

    ReverseAnimationListener(GifAdapter gifAdapter, boolean keepBackground, VideoItemHolder itemHolder) {
        adapter = gifAdapter;
        this.keepBackground = keepBackground;
        holder = itemHolder;
    }

    @Override
    public final void onAnimationStart(Animation anim){

    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        if (!keepBackground) {
            holder.playLayout.setBackgroundColor(adapter.overlayColor);
        }

        holder.playButton.setVisibility(View.VISIBLE);
        // Because the pause comes only at the end, the video keeps running while the button
        // animates.
        holder.videoView.pause();
    }

    @Override
    public final void onAnimationRepeat(Animation anim){
    }
}
