/*
 * Holds one font cell's label, makes it a square sized from the screen width and attaches its
 * click handler.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class FontViewHolder extends RecyclerView.ViewHolder {
    final FontAdapter adapter;
    public final TextView label;

    FontViewHolder(FontAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.label = (TextView)itemView.findViewById(R.id.tv);
        // Square cells, three per screen width
        int size = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)this.label.getLayoutParams();
        textParams.width = size;
        textParams.height = size;
        this.label.setLayoutParams(textParams);
        itemView.setOnClickListener(new FontClickListener(this, adapter));
    }
}
