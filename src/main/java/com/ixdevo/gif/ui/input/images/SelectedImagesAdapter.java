/*
 * Lists the selected image paths in order, with a Glide thumbnail, a 1-based number and a GIF
 * marker for paths ending in .gif in any case. The list passed in is kept as the same object, so
 * its owner's changes show after a notify call. Delete taps reach listener through each holder.
 */
package com.ixdevo.gif.ui.input.images;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;

final class SelectedImagesAdapter extends RecyclerView.Adapter {
  OnItemClickListener listener;
  private ArrayList selectedPaths;
  private Activity activity;

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SelectedImageHolder h = (SelectedImageHolder) holder;
    String path = (String) selectedPaths.get(position);
    Glide.with(activity).fromString().load(path).into(h.thumbnail);
    // Position 0 shows 1. Numbers follow list order, so removing an item renumbers the later cells
    // once they are rebound.
    h.number.setText(position + 1 + "");
    if (path.toLowerCase().endsWith(".gif")) h.gifMark.setVisibility(View.VISIBLE);
    else h.gifMark.setVisibility(View.INVISIBLE);
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.item_selected_images, parent, false);
    return new SelectedImageHolder(this, view);
  }

  SelectedImagesAdapter(Activity activity, ArrayList selectedPaths) {
    // Stored by reference: the adapter reads the caller's list directly on every bind and count.
    this.selectedPaths = selectedPaths;
    this.activity = activity;
  }

  @Override public final int getItemCount() {
    return selectedPaths.size();
  }
}
