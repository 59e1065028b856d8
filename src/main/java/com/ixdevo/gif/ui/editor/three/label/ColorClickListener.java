/*
 * Handles a tap on a color swatch: selects it in the adapter and reports its resource id to the
 * adapter's listener.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {
    final ColorViewHolder holder;
    final ColorAdapter adapter;


    ColorClickListener(ColorViewHolder holder, ColorAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Read at tap time, since the holder is reused for different positions.
        int index = this.holder.getAdapterPosition();
        // Tapping the swatch that is already selected does nothing.
        if (index != this.holder.adapter.selectedIndex) {
            this.holder.adapter.select(index);
            if (this.holder.adapter.listener != null) {
                this.holder.adapter.listener.onColorChanged((Integer)this.holder.adapter.colors.get(index));
            }
        }

    }
}
