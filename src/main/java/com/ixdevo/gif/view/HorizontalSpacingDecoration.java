/*
 * Puts spacing to the right of each item in a horizontal RecyclerView list and adds no other
 * offsets, except that the last item gets no right gap.
 */
package com.ixdevo.gif.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

/**
 * 横向间隙
 * <p>
 * - 左侧无间隙
 * - 只有在最后一个有右侧边无间隙
 */
public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public HorizontalSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
    outRect.top = 0;
    outRect.bottom = 0;
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    int count = parent.getAdapter().getItemCount();
    // A list with one item takes the else branch because position 0 is excluded, so a lone item
    // still gets the right gap.
    if (position != 0 && position == count - 1) {
      outRect.left = 0;
      outRect.right = 0;
    } else {
      outRect.left = 0;
      outRect.right = spacing;
    }
  }
}
