/*
 * Forwards a tap on a video cell to the adapter's current item listener, together with the
 * holder's present adapter position.
 */
package com.ixdevo.gif.ui.input.videos;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    VideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Reading the listener at tap time means one set after the holder was created still gets
        // the tap; the position passed may be RecyclerView.NO_POSITION while the list updates.
        if (holder.adapter.itemClickListener != null) {
            holder.adapter.itemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
    }
}
