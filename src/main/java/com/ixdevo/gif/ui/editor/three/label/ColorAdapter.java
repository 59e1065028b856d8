/*
 * Shows the text colors from a resource array as swatches in a RecyclerView and marks one as
 * selected. The constructor reads color resource ids, binding resolves each id to a color, and
 * select moves the mark by redrawing the old and new cells; ColorClickListener calls select and
 * then tells listener.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;

import java.util.ArrayList;

final class ColorAdapter extends RecyclerView.Adapter {
    OnColorChangeListener listener;
    /**
     * Color resource ids, not resolved color values; an entry that is not a resource comes in as
     * -1.
     */
    ArrayList colors = new ArrayList();
    /**
     * -1 means no swatch is marked.
     */
    int selectedIndex = -1;
    Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder)holder;
        int colorRes = (Integer)this.colors.get(position);
        int color = ContextCompat.getColor(this.context, colorRes);
        colorHolder.swatch.setBackgroundColor(color);
        if (position == this.selectedIndex) {
            // INVISIBLE, not GONE, keeps the mark's space in the layout.
            colorHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            colorHolder.selectedMark.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.maker_item_sticker_lib, parent, false));
    }

    ColorAdapter(Context context) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.textColors);

        for(int i = 0; i < array.length(); ++i) {
            this.colors.add(array.getResourceId(i, -1));
        }

        // Frees the TypedArray once the ids have been copied out.
        array.recycle();
        this.context = context;
    }

    /**
     * Redraws only the two affected cells; asking for the current index again does nothing, so
     * select(-1) before any selection is a no-op.
     */
    final void select(int index) {
        if (this.selectedIndex != index) {
            int previous = this.selectedIndex;
            this.selectedIndex = index;
            this.notifyItemChanged(previous);
            this.notifyItemChanged(this.selectedIndex);
        }

    }

    @Override
    public final int getItemCount() {
        return this.colors.size();
    }
}
