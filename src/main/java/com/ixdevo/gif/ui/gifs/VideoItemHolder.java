/*
 * Holds one video row's views and wires its two tap targets: the play layout to PlayClickListener
 * and the menu button to MenuClickListener. Each listener gets this holder and the adapter. The
 * view fields are package-visible, which is how the listeners in this package reach them.
 */
package com.ixdevo.gif.ui.gifs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ixdevo.gif.R;

public final class VideoItemHolder extends RecyclerView.ViewHolder {
    VideoView videoView;
    RelativeLayout itemParent;
    RelativeLayout playLayout;
    /**
     * A layout rather than a button widget; its child at index 1 is the view that the error and
     * prepared listeners animate.
     */
    RelativeLayout playButton;
    final GifAdapter adapter;

    public VideoItemHolder(GifAdapter gifAdapter, View itemView) {
        super(itemView);
        adapter = gifAdapter;
        videoView = (VideoView)itemView.findViewById(R.id.vv);
        itemParent = (RelativeLayout)itemView.findViewById(R.id.item_parent);
        playLayout = (RelativeLayout)itemView.findViewById(R.id.rl_play);
        playButton = (RelativeLayout)itemView.findViewById(R.id.bt_play);
        // Listeners are attached once per holder and call getAdapterPosition at tap time, so a
        // recycled holder reports the row it now shows.
        playLayout.setOnClickListener(new PlayClickListener(this, gifAdapter));
        itemView.findViewById(R.id.bt_menu).setOnClickListener(new MenuClickListener(this,
                gifAdapter));
    }
}
