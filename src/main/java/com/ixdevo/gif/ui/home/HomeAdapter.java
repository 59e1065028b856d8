/*
 * Supplies the home list with one row per entry of the home_list_functions string array, each
 * titled with its 1-based number. Taps are not handled here: HomeViewHolder attaches an
 * ItemClickListener that reads the listener field set by HomeActivity.
 */
package com.ixdevo.gif.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

final class HomeAdapter extends RecyclerView.Adapter {
    private String[] labels;
    /**
     * Set by HomeActivity after construction and null until then, which ItemClickListener checks.
     */
    OnItemClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeViewHolder vh = (HomeViewHolder)holder;
        // Row numbers are 1-based: position 0 shows "1. " followed by labels[0].
        String label = (position + 1) + ". " + labels[position];
        vh.title.setText(label);
        // Only position 8, numbered 9, shows the icon; the else branch hides it again because
        // holders are recycled between rows.
        if(position == 8){
            vh.icon.setVisibility(View.VISIBLE);
        }
        else {
            vh.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new HomeViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return labels.length;
    }

    HomeAdapter(Context context) {
        labels = context.getResources().getStringArray(R.array.home_list_functions);
    }
}
