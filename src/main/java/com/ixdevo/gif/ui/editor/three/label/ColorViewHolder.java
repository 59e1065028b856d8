/*
 * Holds one color cell's swatch and selection mark, sizes the swatch to a fixed square and
 * attaches its click handler.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;

final class ColorViewHolder extends RecyclerView.ViewHolder {
    final ColorAdapter adapter;
    public final ImageView swatch;
    public final View selectedMark;


    ColorViewHolder(ColorAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.swatch = (ImageView)itemView.findViewById(R.id.iv);
        this.selectedMark = itemView.findViewById(R.id.tv);
        int size = adapter.context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        // The cast requires the swatch to sit in a RelativeLayout in the inflated item layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.swatch.getLayoutParams();
        params.width = size;
        params.height = size;
        this.swatch.setLayoutParams(params);
        // One listener per holder, made here rather than in bind, because it looks up the position
        // only when tapped.
        itemView.setOnClickListener(new ColorClickListener(this, adapter));
    }
}
