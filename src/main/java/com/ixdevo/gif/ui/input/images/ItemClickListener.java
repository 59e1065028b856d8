/*
 * Forwards a grid cell tap to the grid adapter's listener with the holder's position at tap time;
 * without a listener the tap is dropped.
 */
package com.ixdevo.gif.ui.input.images;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  final ImageGridHolder holder;
  final ImageGridAdapter adapter;

  ItemClickListener(ImageGridHolder holder, ImageGridAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override public final void onClick(View v) {
    if (holder.adapter.listener != null)
      holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
  }
}
