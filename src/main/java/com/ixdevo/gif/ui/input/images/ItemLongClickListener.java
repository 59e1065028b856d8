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
    // Returns false, so the press is not consumed and the click listener also fires on release.
    return false;
  }
}
