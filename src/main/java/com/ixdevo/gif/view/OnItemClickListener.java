/*
 * Item click and long-click callbacks with the item's position. showItemMenu does nothing by
 * default, so overriding it is optional.
 */
package com.ixdevo.gif.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
    default void showItemMenu(View anchor, int position) {}
}
