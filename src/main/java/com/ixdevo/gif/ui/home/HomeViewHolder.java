/*
 * Caches a home row's title, icon and container, and makes the whole container clickable through
 * an ItemClickListener bound to this holder and its adapter.
 */
package com.ixdevo.gif.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class HomeViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    View itemParent;
    ImageView icon;
    /**
     * ItemClickListener goes through this field to find the adapter's listener at click time.
     */
    final HomeAdapter adapter;

    HomeViewHolder(HomeAdapter homeAdapter, View view) {
        super(view);
        adapter = homeAdapter;
        title = (TextView) view.findViewById(R.id.tv);
        itemParent = view.findViewById(R.id.item_parent);
        icon = (ImageView) view.findViewById(R.id.iv);
        itemParent.setOnClickListener(new ItemClickListener(this, homeAdapter));
    }
}
