/*
 * Holds one sticker cell's image, sizes it to a square a third of the device width, and attaches
 * click and long-click listeners that forward to the adapter's listener.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;

public final class StickerDetailHolder extends RecyclerView.ViewHolder
{
    final StickerDetailAdapter owner;
    ImageView image;

    public StickerDetailHolder(StickerDetailAdapter owner, View view)
    {
        super(view);
        this.owner = owner;
        int deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Integer division: a 1080 px wide screen gives 360 px squares, and so does a 1081 px
        // screen.
        int size = deviceWidth / 3;
        image = (ImageView)view.findViewById(R.id.im);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
        params.width = size;
        params.height = size;
        image.setLayoutParams(params);
        view.setOnClickListener(new StickerDetailClickListener(this, owner));
        view.setOnLongClickListener(new StickerDetailLongClickListener(this, owner));
    }
}
