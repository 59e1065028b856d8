/*
 * Handles a tap on a font cell: selects it in the adapter and passes its asset file name to the
 * adapter's listener.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.view.View;

final class FontClickListener implements View.OnClickListener {
    final FontViewHolder holder;
    final FontAdapter adapter;


    FontClickListener(FontViewHolder holder, FontAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Read when tapped, since holders are recycled across positions.
        int index = this.holder.getAdapterPosition();
        // A tap on the current font does nothing.
        if (index != this.holder.adapter.selectedIndex) {
            this.holder.adapter.select(index);
            if (this.holder.adapter.listener != null) {
                this.holder.adapter.listener.onFontChanged((String)this.holder.adapter.fonts.get(index));
            }
        }

    }
}
