/*
 * Sets grid item offsets in a RecyclerView. The first row gets no top gap and later rows get
 * spacing above. The horizontal offsets depend on the item's column, which is taken from its
 * adapter position.
 */
package com.ixdevo.gif.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

/**
 * - 左侧边没有间隙
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;
  private int spanCount;

  public GridSpacingItemDecoration(int spacing, int spanCount) {
    this.spacing = spacing;
    this.spanCount = spanCount;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {

    // This is the item width when the parent width minus spanCount-1 gaps is split evenly. For
    // example, width 1000, spacing 20 and 3 columns give (1000-40)/3 = 320.
    int itemWidth = (int) (((float) parent.getWidth() - (float) spacing * (spanCount - 1)) / (float) (spanCount));
    // This is the part of each column's slot left after the item, here 1000/3 - 320 = 13. The
    // outer columns put all of it on their inner side.
    int mLeft = parent.getWidth() / spanCount - itemWidth;

    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

    if (position < spanCount) { // top edge
      outRect.top = 0;
    } else {
      outRect.top = spacing;
    }
    // The column after the left one is told by its position, so it does not depend on the order
    // views are measured.
    if (position % spanCount == 0) { // left item
      outRect.left = 0;
      outRect.right = mLeft;
    } else if ((position + 1) % spanCount == 0) { // right item
      outRect.right = 0;

      outRect.left = mLeft;
    } else if (position % spanCount == 1) {
      // With 3 columns, position 1 lands here and position+2 is a multiple of 3, so both sides get
      // 20-13 = 7. That gives 14 in total, close to the 13 the outer columns take.
      outRect.left = spacing - mLeft;

      if ((position + 2) % spanCount == 0) {
        outRect.right = spacing - mLeft;
      } else {
        outRect.right = spacing / 2;
      }
    } else { // middle
      if ((position + 2) % spanCount == 0) {
        outRect.left = spacing / 2;
        outRect.right = spacing - mLeft;
      } else {
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
      }
    }
    outRect.bottom = 0;
  }
}
