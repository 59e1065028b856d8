/*
 * Handles a click on a folder row. It first tells the adapter's listener the row position, then
 * makes that row's folder the selection and redraws the whole list. The position is read at click
 * time, so it follows any rebinding of the row.
 */
package com.ixdevo.gif.ui.input.images;

import android.view.View;

final class FolderClickListener implements View.OnClickListener {
    final FolderViewHolder holder;
    final FolderAdapter adapter;

    FolderClickListener(FolderViewHolder holder, FolderAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onItemClick(v, this.holder.getAdapterPosition());
        }
        this.holder.adapter.selectedFolder = (String) this.holder.adapter.folders.get(this.holder.getAdapterPosition());
        this.holder.adapter.notifyDataSetChanged();
    }
}
