/*
 * Forwards a tap on a group row to the adapter's listener, with the row view and its current
 * adapter position. GifStickerActivity tells it apart from sticker taps by the view's id.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.view.View;

final class StickerGroupClickListener
    implements android.view.View.OnClickListener
{
    final StickerGroupHolder holder;
    final StickerGroupAdapter adapter;

    StickerGroupClickListener(StickerGroupHolder stickergroupholder, StickerGroupAdapter stickergroupadapter)
    {
        super();
        holder = stickergroupholder;
        adapter = stickergroupadapter;
    }

    @Override
    public final void onClick(View v)
    {
        if (holder.owner.listener != null)
        {
            holder.owner.listener.onItemClick(v, holder.getAdapterPosition());
        }
    }
}
