/*
 * Holds the title, icon and focus views of one inflated filter row and attaches a click listener
 * that reaches back to the owning adapter.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class FilterViewHolder extends RecyclerView.ViewHolder{

    final FilterAdapter adapter;
    public final TextView title;
    public final ImageView icon;
    final View focusView;

    FilterViewHolder(FilterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = (TextView) itemView.findViewById(R.id.tv);
        icon = (ImageView) itemView.findViewById(R.id.iv);
        focusView = itemView.findViewById(R.id.v_focus);
        // One listener is made per inflated row. It reads the holder's adapter position at tap
        // time, so it stays correct after the row is rebound to another position.
        itemView.setOnClickListener(new FilterClickListener(this,adapter));
    }

}
