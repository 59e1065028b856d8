/*
 * Shows image paths in a grid with Glide thumbnails, a selection badge and a GIF marker. The list
 * given to the constructor is kept as the same object, so its owner edits it in place and then
 * calls a notify method. Holders reach listener through the adapter when a cell is clicked.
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

final class ImageGridAdapter extends RecyclerView.Adapter {
  OnItemClickListener listener;
  /**
   * Order matters: a path's index here plus one is the number shown on its badge.
   */
  ArrayList selectedPaths;
  private ArrayList paths;
  private Activity activity;

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ImageGridHolder h = (ImageGridHolder) holder;
    String path = (String) paths.get(position);
    Glide.with(activity).fromString().load(path).into(h.thumbnail);
    if (selectedPaths.contains(path)) {
      h.badge.setVisibility(View.VISIBLE);
      // A path at index 2 of selectedPaths shows the badge "3".
      h.badge.setText("" + (selectedPaths.indexOf(path) + 1));
    } else {
      h.badge.setVisibility(View.INVISIBLE);
    }
    // The check ignores case, so both clip.GIF and clip.gif get the marker.
    if (path.toLowerCase().endsWith(".gif")) {
      h.gifMark.setVisibility(View.VISIBLE);
    } else {
      h.gifMark.setVisibility(View.INVISIBLE);
    }
  }

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.item_images, parent, false);
    return new ImageGridHolder(this, view);
  }

  ImageGridAdapter(Activity activity, ArrayList folderImages) {
    this.selectedPaths = new ArrayList<>();
    // The reference is stored, not copied, so later changes to the caller's list show after a
    // notify call.
    this.paths = folderImages;
    this.activity = activity;
  }

  @Override public final int getItemCount() {
    return paths.size();
  }
}
