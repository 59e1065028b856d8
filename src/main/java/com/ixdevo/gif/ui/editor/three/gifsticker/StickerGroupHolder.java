/*
 * Holds a group row's thumbnail and selection marker, sizes the thumbnail to a square one eighth
 * of the device width, and attaches the click and long-click listeners.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;

public final class StickerGroupHolder extends RecyclerView.ViewHolder
{
    final StickerGroupAdapter owner;
    ImageView image;
    public View selectedIndicator;

    public StickerGroupHolder(StickerGroupAdapter owner, View view)
    {
        super(view);
        this.owner = owner;
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        image = (ImageView)view.findViewById(R.id.im);
        // Example: a 1080 px wide display gives 135 px. The width comes from the system display
        // metrics, not from the parent view.
        int size = deviceWidth/8;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
        params.width = size;
        params.height = size;
        image.setLayoutParams(params);
        selectedIndicator = view.findViewById(R.id.v);
        view.setOnClickListener(new StickerGroupClickListener(this, owner));
        view.setOnLongClickListener(new StickerGroupLongClickListener(this, owner));
    }
}
