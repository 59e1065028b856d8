/*
 * Backs the row of sticker groups. Each StickerGroup's thumbnail is loaded with Glide, and the
 * selection marker is shown only on selectedPosition. Both positions start from the position saved
 * in default preferences, so the last chosen group is restored. GifStickerActivity updates them on
 * each group tap and reads each group's JSON and base URL through getGroupJson and
 * getGroupBaseUrl.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;

final class StickerGroupAdapter extends RecyclerView.Adapter
{
    Activity activity;
    /**
     * The row highlighted before the latest tap. GifStickerActivity rebinds that row, then sets
     * this value to the new position.
     */
    int savedPosition;
    int selectedPosition;
    private ArrayList groups;
    OnItemClickListener listener;

    StickerGroupAdapter(ArrayList groups, Activity activity, OnItemClickListener listener)
    {
        this.groups = groups;
        this.activity = activity;
        this.listener = listener;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to 0 when no position has been saved.
        savedPosition = selectedPosition = sharedPreferences.getInt("position", 0);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        StickerGroupHolder groupHolder = (StickerGroupHolder)viewholder;
        StickerGroup group = (StickerGroup)groups.get(position);
        Glide.with(activity).load(group.thumbnailUrl).into(groupHolder.image);
        if(position == selectedPosition)
        {
            groupHolder.selectedIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            groupHolder.selectedIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
        return new StickerGroupHolder(this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.gif_sticker_item_collection, viewgroup, false));
    }

    /**
     * Both getters pass the position straight to the list, so a position out of range throws
     * IndexOutOfBoundsException.
     */
    final String getGroupJson(int position)
    {
        return ((StickerGroup)groups.get(position)).rawJson;
    }

    final String getGroupBaseUrl(int position)
    {
        return ((StickerGroup)groups.get(position)).baseUrl;
    }

    @Override
    public final int getItemCount()
    {
        return groups.size();
    }
}
