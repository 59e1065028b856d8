/*
 * Vertical list adapter that shows each GifInfo as a looping video sized to the screen width,
 * playing one item at a time. players maps positions to their VideoItemHolder, and currentPosition
 * marks the playing one. playAt, driven by GiphyActivity's scroll listener, pauses the old holder
 * and starts the new one with play-button animations. Each bind attaches prepared, completion and
 * error listeners to the holder's video view and loads the mp4 URL, and the completion listener
 * restarts playback so clips loop.
 */
package com.ixdevo.gif.ui.gifs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.giphy.GifInfo;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class GifAdapter extends RecyclerView.Adapter {

    /**
     * One Animation instance of each kind is shared by all items. setAnimationListener replaces
     * the previous listener, so only the most recently set callback fires.
     */
    Animation rotateAnim;
    Animation zoomOutAnim;
    Animation zoomInAnim;
    /**
     * Position last passed to playAt. It starts at 0, and GiphyActivity resets it to 0 when it
     * swaps in a new list.
     */
    int currentPosition;
    ArrayList gifs;
    HashMap players = new HashMap<>();
    OnItemClickListener listener;
    int transparentColor;
    int overlayColor;
    private int screenWidth;
    private int itemSpacing;

    GifAdapter(Activity context, ArrayList gifs, OnItemClickListener listener) {
        this.gifs = gifs;
        this.listener = listener;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);
        overlayColor = ContextCompat.getColor(context, R.color.overlay);
        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
    }

    final void playAt(int positionToPlay) {
        // Nothing happens until at least one holder is in players, and a repeat call for the
        // position already playing is ignored.
        if (players.size() == 0 || currentPosition == positionToPlay) return;
        int previousPosition = currentPosition;
        currentPosition = positionToPlay;
        //pause current video
        VideoItemHolder previous = (VideoItemHolder) players.get(previousPosition);
        if (previous != null) {
            previous.videoView.pause();
            zoomInAnim.setAnimationListener(createPauseListener(previous, false));
            previous.playButton.startAnimation(zoomInAnim);
        }
        // play video at the new position
        VideoItemHolder next = (VideoItemHolder) players.get(currentPosition);
        if (next != null) {
            next.videoView.start();
            zoomOutAnim.setAnimationListener(createPlayListener(next));
            next.playButton.startAnimation(zoomOutAnim);
        }
    }

    @Override
    public final int getItemCount() {
        return gifs.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoItemHolder holder = (VideoItemHolder) viewHolder;
        //setup view size
        GifInfo gif = (GifInfo) gifs.get(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemParent.getLayoutParams();
        params.width = screenWidth;
        // Height keeps the GIF's aspect ratio at full screen width: a 480 by 270 GIF on a
        // 1080-pixel screen gives 270*1080/480 = 607 after integer division. Multiplying first
        // keeps precision. A width of "0" throws ArithmeticException, and non-numeric text throws
        // NumberFormatException.
        params.height = Integer.parseInt(gif.height) * screenWidth / Integer.parseInt(gif.width);
        // Both branches set the margin because a recycled holder keeps the margin from its
        // previous position.
        if (position != 0) {
            params.topMargin = itemSpacing;
        } else {
            params.topMargin = 0;
        }
        // Listeners are recreated on every bind so they carry this position and this holder.
        holder.videoView.setOnPreparedListener(new PlayerPreparedListener(this, holder, position));
        holder.videoView.setOnCompletionListener(new LoopCompletionListener(this));
        holder.videoView.setOnErrorListener(new PlayerErrorListener(this, holder));
        holder.videoView.setVideoURI(Uri.parse(gif.mp4Url));
        // Starts the shared rotate animation on the play button's second child.
        holder.playButton.getChildAt(1).startAnimation(rotateAnim);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gifs, parent, false);
        return new VideoItemHolder(this, view);
    }

    final Animation.AnimationListener createPlayListener(VideoItemHolder holder) {
        return new PlaybackAnimationListener(this, holder);
    }

    final Animation.AnimationListener createPauseListener(VideoItemHolder holder, boolean keepBackground) {
        return new ReverseAnimationListener(this, keepBackground, holder);
    }
}
