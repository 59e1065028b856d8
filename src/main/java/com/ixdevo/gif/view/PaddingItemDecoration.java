/*
 * Gives every RecyclerView item spacing on its left and right, and sets the vertical gaps from the
 * item's adapter position.
 */
package com.ixdevo.gif.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

/**
 * 间隙Decoration
 */
public final class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public PaddingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        outRect.left = spacing;
        outRect.right = spacing;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int count = parent.getAdapter().getItemCount();

        // The first item gets spacing above and below, middle items get it only below, and the
        // last item gets none.
        if (position == 0) {
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else if (position == count - 1) {
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }
}
