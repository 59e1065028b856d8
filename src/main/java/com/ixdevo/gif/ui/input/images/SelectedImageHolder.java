/*
 * Holds the views of one selected image: thumbnail, order number, GIF marker and a delete button.
 * Taps on that button go through DeleteClickListener to the adapter's listener with this holder's
 * position.
 */
package com.ixdevo.gif.ui.input.images;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class SelectedImageHolder extends RecyclerView.ViewHolder {
  final SelectedImagesAdapter adapter;
  ImageButton deleteButton;
  TextView number;
  ImageView thumbnail;
  View gifMark;

  SelectedImageHolder(SelectedImagesAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    this.deleteButton = (ImageButton) itemView.findViewById(R.id.bt_delete_item);
    this.number = (TextView) itemView.findViewById(R.id.tv_number);
    this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
    this.gifMark = itemView.findViewById(R.id.v_gif);
    // Only the delete button gets a listener; a tap elsewhere on the cell is not reported.
    deleteButton.setOnClickListener(new DeleteClickListener(this, adapter));
  }
}
