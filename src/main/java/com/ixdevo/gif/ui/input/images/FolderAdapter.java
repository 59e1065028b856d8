/*
 * Shows folder names from a list it shares with ImageFolderFragment, and marks the selected folder
 * with a corner view. Row clicks are handled by FolderClickListener, which moves the selection.
 * setSelectedFolder lets the host move it, and both paths redraw every row.
 */
package com.ixdevo.gif.ui.input.images;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.view.OnItemClickListener;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Told about a row click before the selection moves.
     */
    public OnItemClickListener listener;
    /**
     * The fragment's own list, not a copy, so the fragment's clear and add calls show after
     * notifyDataSetChanged.
     */
    ArrayList folders;
    public String selectedFolder;


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder vh = (FolderViewHolder) holder;
        String folder = (String) folders.get(position);
        vh.nameView.setText(folder);
        // While selectedFolder is null, no row is marked.
        if (folder.equals(selectedFolder)) {
            vh.cornerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the row layout keeps the same width whether marked or
            // not.
            vh.cornerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_images_video_folders, parent, false);
        return new FolderViewHolder(this, view);
    }


    public FolderAdapter(ArrayList folders) {
        this.folders = folders;
    }

    @Override
    public final int getItemCount() {
        return folders.size();
    }

    public final void setSelectedFolder(String folder) {
        selectedFolder = folder;
        notifyDataSetChanged();
    }

}
