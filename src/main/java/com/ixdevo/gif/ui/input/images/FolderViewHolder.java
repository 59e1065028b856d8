/*
 * Holds the corner marker and the name text of one folder row. It attaches a FolderClickListener
 * once, when the row view is created, so a recycled row keeps its listener and only its contents
 * change in onBindViewHolder.
 */
package com.ixdevo.gif.ui.input.images;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;

@SuppressWarnings("WeakerAccess")
final class FolderViewHolder extends RecyclerView.ViewHolder {
    final FolderAdapter adapter;
    View cornerView;
    TextView nameView;

    FolderViewHolder(FolderAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.cornerView = view.findViewById(R.id.v_conner);
        this.nameView = (TextView) view.findViewById(R.id.tv);
        view.setOnClickListener(new FolderClickListener(this, adapter));
    }
}
