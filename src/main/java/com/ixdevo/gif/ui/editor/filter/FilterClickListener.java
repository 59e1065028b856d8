/*
 * Handles a tap on a filter row: it moves the adapter's selection to the tapped position, redraws
 * the old and new rows, then reports the position to the adapter's listener.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {

    final FilterViewHolder holder;
    final FilterAdapter adapter;

    FilterClickListener(FilterViewHolder holder, FilterAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // Rows are rebound only when the selection changes, but tapping the already selected row
        // still reaches the listener below.
        if (holder.adapter.selectedPosition != position) {
            int oldPos = holder.adapter.selectedPosition;
            holder.adapter.selectedPosition = position;
            holder.adapter.notifyItemChanged(oldPos);
            holder.adapter.notifyItemChanged(holder.adapter.selectedPosition);
        }
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onFilterSelected(position);
        }
    }
}
