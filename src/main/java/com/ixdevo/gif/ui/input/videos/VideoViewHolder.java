/*
 * Holds the thumbnail and duration views of one grid cell, sizes the thumbnail as a square, and
 * attaches a click listener for the cell.
 */
package com.ixdevo.gif.ui.input.videos;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class VideoViewHolder extends RecyclerView.ViewHolder {
    final VideoAdapter adapter;
    ImageView thumbnail;
    TextView durationView;

    VideoViewHolder(VideoAdapter videoAdapter, View itemView) {
        super(itemView);
        adapter = videoAdapter;
        thumbnail = (ImageView) itemView.findViewById(R.id.iv);
        durationView = (TextView) itemView.findViewById(R.id.tv_duration);
        // Square thumbnails, a third of the screen width
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        // The cast requires the thumbnail's parent in item_video to be a RelativeLayout. With a
        // 1080-pixel-wide display, the thumbnail becomes 360 by 360 pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        lp.width = width;
        lp.height = width;
        thumbnail.setLayoutParams(lp);
        // The click listener is attached once per holder and reads the adapter position at tap
        // time, so recycled cells report the item they currently show.
        itemView.setOnClickListener(new VideoClickListener(this, videoAdapter));
    }
}
