/*
 * Builds the filter list from two parallel resource arrays, the icon ids read from filer_icons and
 * the names from filter_names, and binds each row's icon and numbered title. Rows are inflated
 * into FilterViewHolder, whose click listener writes selectedPosition and calls listener on this
 * adapter.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevo.gif.R;

import java.util.ArrayList;

final class FilterAdapter extends RecyclerView.Adapter {

    private ArrayList icons = new ArrayList<>();
    private String[] names;
    /**
     * -1 means no row is selected yet; FilterClickListener overwrites it on each tap.
     */
    int selectedPosition = -1;
    FilterSelectListener listener;

    FilterAdapter(Context context) {
        TypedArray typedArray = context.getResources()
                .obtainTypedArray(R.array.filer_icons);
        for (int i = 0; i < typedArray.length(); i++) {
            icons.add(typedArray.getResourceId(i, -1));
        }
        // Releases the TypedArray once every id has been copied into icons, since it must not be
        // read after recycling.
        typedArray.recycle();
        names = context.getResources().getStringArray(R.array.filter_names);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the icon array alone, so names must have at least as many
        // entries for onBindViewHolder to index it.
        return icons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(
                this,
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_filter,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Titles are 1-based, so position 0 shows "1. " followed by names[0].
        viewHolder.title.setText((position + 1) + ". " + names[position]);
        viewHolder.icon.setImageResource((int) icons.get(position));
    }

}
