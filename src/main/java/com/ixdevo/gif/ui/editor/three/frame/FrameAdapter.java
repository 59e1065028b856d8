/*
 * Backs a RecyclerView of frame choices. The constructor reads drawable resource ids from the
 * frames array and puts a 0 entry in front of them. onCreateViewHolder wraps item_border rows in
 * FrameHolder, and onBindViewHolder loads each id with Glide and shows the selection marker only
 * on selectedPosition. FrameClickListener reads frameIds and calls selectFrame on this adapter, so
 * this list and selectedPosition are state shared with the holder's click path.
 */
package com.ixdevo.gif.ui.editor.three.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;

import java.util.ArrayList;

public final class FrameAdapter extends RecyclerView.Adapter
{
    /**
     * Holds Integer resource ids. After construction index 0 holds the 0 entry, so each row
     * position is one more than its index in the resource array.
     */
    public ArrayList frameIds = new ArrayList();
    public FrameSelectListener listener;
    private int selectedPosition = -1;
    Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position)
    {
        FrameHolder frameHolder = (FrameHolder) viewholder;
        int frameId = ((Integer) frameIds.get(position)).intValue();
        // Id 0 marks the no-frame row, so Glide is not asked to load anything for it.
        if (frameId != 0)
        {
            Glide.with(context).load(Integer.valueOf(frameId)).into(frameHolder.imageView);
        }
        if (position == selectedPosition)
        {
            frameHolder.selectedIndicator.setVisibility(View.VISIBLE);
        } else
        {
            frameHolder.selectedIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_border, viewgroup, false);
        return new FrameHolder(this, view);
    }

    public FrameAdapter(Context context)
    {
        super();
        // getResourceId stores -1 for an array entry that is not a resource reference.
        TypedArray typedarray = context.getResources().obtainTypedArray(R.array.frames);
        for (int i = 0; i < typedarray.length(); i++)
            frameIds.add(Integer.valueOf(typedarray.getResourceId(i, -1)));

        typedarray.recycle();
        // Position 0 is the "no frame" entry
        frameIds.add(0, Integer.valueOf(0));
        // Selection starts on the 0 entry. With a frames array of n items the list has n+1 rows,
        // and row 0 is highlighted first.
        selectedPosition = 0;
        this.context = context;
    }

    public final void selectFrame(int position)
    {
        // Selecting the row that is already selected does nothing. Otherwise both the old and the
        // new row are rebound, so only one indicator stays visible. Example: selecting 3 while 0
        // is selected redraws rows 0 and 3.
        if (selectedPosition != position)
        {
            int prePosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(prePosition);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public final int getItemCount()
    {
        return frameIds.size();
    }

}
