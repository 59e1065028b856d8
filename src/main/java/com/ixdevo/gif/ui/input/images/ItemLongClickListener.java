package com.ixdevo.gif.ui.input.images;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
  final ImageGridHolder holder;
  final ImageGridAdapter adapter;

  ItemLongClickListener(ImageGridHolder holder, ImageGridAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override public final boolean onLongClick(View v) {
    if (holder.adapter.listener != null)
      holder.adapter.listener.onItemLongClick(v, holder.getAdapterPosition());
    // The press is consumed, so the click listener does not also fire on release.
    return true;
  }
}
