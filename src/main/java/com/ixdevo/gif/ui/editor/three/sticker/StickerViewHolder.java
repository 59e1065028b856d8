/*
 * Holds one sticker cell's image and sizes it as a square a quarter of the screen wide. The click
 * listener is attached once, when the holder is created.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;

final class StickerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    final StickerAdapter adapter;

    StickerViewHolder(StickerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.iv);
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Example: a 1080-pixel-wide display gives 270 by 270, and integer division drops any
        // remainder. The cast requires the image's parent to be a RelativeLayout.
        params.width = params.height = screenWidth / 4;
        image.setLayoutParams(params);
        itemView.setOnClickListener(new StickerClickListener(this, adapter));
    }
}
