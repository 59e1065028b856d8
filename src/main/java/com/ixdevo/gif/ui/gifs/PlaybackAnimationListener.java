/*
 * Resumes playback after an animation. When the animation starts, the play overlay turns
 * transparent; only when it ends is the play button hidden and the video started.
 */
package com.ixdevo.gif.ui.gifs;

import android.view.View;
import android.view.animation.Animation;

final class PlaybackAnimationListener implements Animation.AnimationListener {
    final VideoItemHolder holder;
    final GifAdapter adapter;

    PlaybackAnimationListener(GifAdapter gifAdapter, VideoItemHolder itemHolder) {
        adapter = gifAdapter;
        holder = itemHolder;
    }

    @Override
    public final void onAnimationStart(Animation anim) {
        holder.playLayout.setBackgroundColor(adapter.transparentColor);
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        holder.playButton.setVisibility(View.INVISIBLE);
        // Starting here rather than in onAnimationStart keeps the video still until the button
        // animation has finished.
        holder.videoView.start();
    }

    @Override
    public final void onAnimationRepeat(Animation anim){

    }
}
