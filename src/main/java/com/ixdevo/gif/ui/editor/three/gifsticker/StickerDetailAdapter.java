/*
 * Feeds the sticker grid. Each item is a string that Glide loads into a StickerDetailHolder cell's
 * image. When another group is selected, GifStickerActivity replaces the contents of items in
 * place, so this list is shared with the activity.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;

final class StickerDetailAdapter extends RecyclerView.Adapter
{
    ArrayList items;
    /**
     * Receives clicks and long clicks from the holders. When it is null, taps are ignored.
     */
    OnItemClickListener listener;
    private Activity activity;

    StickerDetailAdapter(ArrayList items, Activity activity, OnItemClickListener listener)
    {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        StickerDetailHolder stickerholder = (StickerDetailHolder)viewholder;
        // The cast requires every item to be a String.
        Glide.with(activity).load((String)items.get(position)).into(stickerholder.image);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
        return new StickerDetailHolder(this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.gif_sticker_detail_item, viewgroup, false));
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }
}
