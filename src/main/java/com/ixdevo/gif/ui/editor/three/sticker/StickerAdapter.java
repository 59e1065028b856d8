/*
 * Grid adapter that turns an array resource of drawables into sticker cells and loads each one
 * with Glide. The list is read once in the constructor. StickerFragment sets listener afterwards,
 * and StickerClickListener reaches stickerIds and listener through the view holder when a cell is
 * tapped.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;

import java.util.ArrayList;

final class StickerAdapter extends RecyclerView.Adapter {
    ArrayList stickerIds = new ArrayList();
    OnStickerSelectedListener listener;
    private Context context;

    StickerAdapter(Context context, int arrayResId) {
        TypedArray stickers = context.getResources().obtainTypedArray(arrayResId);
        for (int i = 0; i < stickers.length(); i++) {
            // An entry that is not a resource is stored as -1.
            stickerIds.add(stickers.getResourceId(i, -1));
        }
        // The TypedArray must be recycled once read; its IDs are already copied into stickerIds.
        stickers.recycle();
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return stickerIds.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;

        int stickerId = (int) stickerIds.get(position);
        // Passing the ID as an Integer makes Glide load it as a resource ID.
        Glide.with(context).load(Integer.valueOf(stickerId)).into(holder.image);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maker_item_sticker, parent, false);
        return new StickerViewHolder(this, view);
    }
}
