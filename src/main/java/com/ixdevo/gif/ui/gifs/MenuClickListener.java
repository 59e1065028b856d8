/*
 * Opens the item menu when a video row's menu button is tapped. It passes the tapped view and the
 * row's adapter position, read at tap time, to the adapter's listener.
 */
package com.ixdevo.gif.ui.gifs;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final VideoItemHolder holder;
    final GifAdapter adapter;

    MenuClickListener(VideoItemHolder itemHolder, GifAdapter gifAdapter) {
        holder = itemHolder;
        adapter = gifAdapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.showItemMenu(view, holder.getAdapterPosition());
    }
}
