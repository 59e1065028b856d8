/*
 * Turns a home row tap into onItemClick with a 1-based position that matches HomeActivity's switch
 * cases.
 */
package com.ixdevo.gif.ui.home;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final HomeViewHolder holder;
    final HomeAdapter adapter;

    ItemClickListener(HomeViewHolder homeViewHolder, HomeAdapter homeAdapter) {
        holder = homeViewHolder;
        adapter = homeAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (holder.adapter.listener != null) {
            // A detached row reports NO_POSITION (-1), which becomes 0 and lands in the default
            // case of that switch.
            holder.adapter.listener.onItemClick(view, holder.getAdapterPosition() + 1);
        }
    }
}
