/*
 * Handles a tap on a frame row. It moves the adapter's selection to the tapped position, then
 * passes that row's resource id to the adapter's FrameSelectListener if one is set; the id is 0
 * for the first row.
 */
package com.ixdevo.gif.ui.editor.three.frame;

import android.view.View;

final class FrameClickListener
    implements android.view.View.OnClickListener
{
    final FrameHolder holder;
    final FrameAdapter adapter;

    FrameClickListener(FrameHolder frameholder, FrameAdapter frameadapter)
    {
        super();
        this.holder = frameholder;
        this.adapter = frameadapter;
    }

    @Override
    public final void onClick(View view)
    {
        // The position is read at click time, so it follows later changes to the data.
        int position = holder.getAdapterPosition();
        holder.owner.selectFrame(position);
        if (holder.owner.listener != null)
        {
            holder.owner.listener.onFrameSelected(((Integer)holder.owner.frameIds.get(position)).intValue());
        }
    }
}
