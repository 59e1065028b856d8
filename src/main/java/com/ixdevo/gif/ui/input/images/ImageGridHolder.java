/*
 * Binds the views of one grid cell, sizes it square and attaches the click and long-click
 * listeners that report its position through the adapter.
 */
package com.ixdevo.gif.ui.input.images;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class ImageGridHolder extends RecyclerView.ViewHolder {
  final ImageGridAdapter adapter;
  ImageView thumbnail;
  TextView badge;
  View gifMark;

  ImageGridHolder(ImageGridAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
    this.badge = (TextView) itemView.findViewById(R.id.tv);
    this.gifMark = itemView.findViewById(R.id.v_gif);
    // Each thumbnail is a third of the screen width on both sides; on a 1080 px wide screen that
    // is 360 x 360.
    int w = Resources.getSystem().getDisplayMetrics().widthPixels;
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
    params.width = w / 3;
    params.height = w / 3;
    thumbnail.setLayoutParams(params);
    // The badge gets the same params object, so it covers the thumbnail exactly.
    badge.setLayoutParams(params);
    itemView.setOnClickListener(new ItemClickListener(this, adapter));
    itemView.setOnLongClickListener(new ItemLongClickListener(this, adapter));
  }
}
