/*
 * Forwards a tap on a selected image's delete button to the adapter's listener as an item click at
 * the holder's current position.
 */
package com.ixdevo.gif.ui.input.images;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  final SelectedImageHolder holder;
  final SelectedImagesAdapter adapter;

  DeleteClickListener(SelectedImageHolder holder, SelectedImagesAdapter adapter) {
    this.holder = holder;
    this.adapter = adapter;
  }

  @Override public final void onClick(View v) {
    if (holder.adapter.listener != null)
      holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
  }
}
