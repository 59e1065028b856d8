/*
 * Forwards a long press on a group row to the adapter listener's onItemLongClick, with the view
 * and its current adapter position. It does nothing when no listener is set.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.view.View;

final class StickerGroupLongClickListener
    implements android.view.View.OnLongClickListener
{
    final StickerGroupHolder holder;
    final StickerGroupAdapter adapter;

    StickerGroupLongClickListener(StickerGroupHolder stickergroupholder, StickerGroupAdapter stickergroupadapter)
    {
        super();
        holder = stickergroupholder;
        adapter = stickergroupadapter;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        if (holder.owner.listener != null)
        {
            holder.owner.listener.onItemLongClick(view, holder.getAdapterPosition());
        }
        // The press is consumed, so the click listener does not also fire on release.
        return true;
    }
}
