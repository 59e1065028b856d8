/*
 * Click handler for one sticker cell: it looks up the holder's adapter position at click time and
 * passes that position's ID to the adapter's listener. It does nothing while no listener is set.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.view.View;

final class StickerClickListener implements View.OnClickListener {
    final StickerViewHolder viewHolder;
    final StickerAdapter stickerAdapter;

    StickerClickListener(StickerViewHolder viewHolder, StickerAdapter stickerAdapter) {
        this.viewHolder = viewHolder;
        this.stickerAdapter = stickerAdapter;
    }

    @Override
    public final void onClick(View v) {
        int pos = viewHolder.getAdapterPosition();
        if (viewHolder.adapter.listener != null) {
            viewHolder.adapter.listener.onSelect((int) viewHolder.adapter.stickerIds.get(pos));
        }
    }
}
