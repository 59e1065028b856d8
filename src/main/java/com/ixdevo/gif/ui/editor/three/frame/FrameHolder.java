/*
 * Holds the image and the selection-marker views of one frame row, and connects the row's click to
 * FrameClickListener.
 */
package com.ixdevo.gif.ui.editor.three.frame;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.gif.R;

final class FrameHolder extends RecyclerView.ViewHolder
{
    final FrameAdapter owner;
    public final ImageView imageView;
    public final View selectedIndicator;

    FrameHolder(FrameAdapter owner, View view)
    {
        super(view);
        this.owner = owner;
        imageView = (ImageView) view.findViewById(R.id.iv);
        selectedIndicator = view.findViewById(R.id.tv);
        // The image is forced to a square the size of the dp_72 dimension. The cast requires the
        // image's parent in item_border to be a RelativeLayout, or it throws ClassCastException.
        Resources resources = owner.context.getResources();
        int size = resources.getDimensionPixelSize(R.dimen.dp_72);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutparams.width = size;
        layoutparams.height = size;
        imageView.setLayoutParams(layoutparams);
        // The listener keeps this holder so it can read the adapter position when the row is
        // tapped.
        view.setOnClickListener(new FrameClickListener(this, owner));
    }
}
