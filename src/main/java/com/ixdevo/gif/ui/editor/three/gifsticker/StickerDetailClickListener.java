/*
 * Forwards a tap on a sticker cell to the adapter's listener, if one is set, with the cell view
 * and its current adapter position.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.view.View;

final class StickerDetailClickListener
        implements android.view.View.OnClickListener
{
    final StickerDetailHolder holder;
    final StickerDetailAdapter adapter;

    StickerDetailClickListener(StickerDetailHolder stickerdetailholder, StickerDetailAdapter stickerdetailadapter)
    {
        super();
        holder = stickerdetailholder;
        adapter = stickerdetailadapter;
    }

    @Override
    public final void onClick(View v)
    {
        if (holder.owner.listener != null)
        {
            // getAdapterPosition can return -1 (NO_POSITION) while the row is being removed or
            // rebound.
            holder.owner.listener.onItemClick(v, holder.getAdapterPosition());
        }
    }
}
