/*
 * Forwards a long press on a sticker cell to the adapter listener's onItemLongClick, with the view
 * and its current adapter position.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.view.View;

final class StickerDetailLongClickListener
    implements android.view.View.OnLongClickListener
{
    final StickerDetailHolder holder;
    final StickerDetailAdapter adapter;

    StickerDetailLongClickListener(StickerDetailHolder stickerdetailholder, StickerDetailAdapter stickerdetailadapter)
    {
        super();
        holder = stickerdetailholder;
        adapter = stickerdetailadapter;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        // With no listener set, the press is still consumed.
        if (holder.owner.listener != null)
        {
            holder.owner.listener.onItemLongClick(view, holder.getAdapterPosition());
        }
        // The press is consumed, so the click listener does not also fire on release.
        return true;
    }
}
