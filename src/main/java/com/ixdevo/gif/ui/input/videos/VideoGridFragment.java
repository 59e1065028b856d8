/*
 * Shows videos from one folder as a two-column grid and reports the path of a tapped video to the
 * host activity. A media store query returns paths and durations newest first. All entries are
 * kept in allVideos, and the entries in the selected folder are copied into filteredVideos, which
 * is the list the adapter displays. The selected folder is set either by filterByFolder from the
 * activity or by default to the first row's folder, whichever happens first.
 */
package com.ixdevo.gif.ui.input.videos;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicFragment;
import com.ixdevo.gif.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;

public final class VideoGridFragment extends BasicFragment {
    /**
     * Every loaded video, kept so that filterByFolder can filter again without a new query.
     */
    private ArrayList<VideoEntry> allVideos = new ArrayList();
    private VideoAdapter adapter;
    private VideoPickListener listener;
    /**
     * The list the adapter displays, cleared and refilled in place and never reassigned.
     */
    private ArrayList<VideoEntry> filteredVideos = new ArrayList();
    /**
     * Null until filterByFolder is called or the first cursor row arrives.
     */
    private String selectedFolder;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_images);
        // The column count 2 must match the 2 given to the spacing decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_folders_item_decoration), 2));
        adapter = new VideoAdapter(getActivity(), filteredVideos);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoPickListener) {
            listener = (VideoPickListener) context;
            return;
        }
        // The host must implement VideoPickListener, or attaching this fragment throws.
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Requires the fragment to be attached, since listener is cleared on detach. A tap while
        // the grid updates has no position and is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        listener.onVideoPicked(filteredVideos.get(position).path);
    }

    public final void filterByFolder(String folder) {
        selectedFolder = folder;
        // Before the first cursor arrives allVideos is empty, so the grid stays empty, but
        // selectedFolder is kept and the next cursor filters by it.
        filteredVideos.clear();
        Iterator it = allVideos.iterator();
        while (it.hasNext()) {
            VideoEntry entry = (VideoEntry) it.next();
            if (getParentFolderName(entry.path).equals(selectedFolder)) {
                filteredVideos.add(entry);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(2, null, this);
    }

    @Override
    public final Loader<Cursor> createLoader() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Read by index in onCursorChanged: column 0 is the path and column 1 is the duration.
        String[] projection = new String[2];
        projection[0] = "_data";
        projection[1] = "duration";
        String sortOrder = "datetaken DESC";
        return new CursorLoader(getActivity(), uri, projection, null, null, sortOrder);
    }

    // Keeps every video and shows those in the selected folder (the first video's folder by default).
    @Override
    public final void onCursorChanged(Cursor cursor) {
        if (cursor != null) {
            filteredVideos.clear();
            allVideos.clear();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String duration = cursor.getString(1);
                allVideos.add(new VideoEntry(path, duration));
                String folderName = getParentFolderName(path);
                // With the newest-first sort, the first row's folder is also the first folder in
                // the folder list, which sorts the same way.
                if (selectedFolder == null) {
                    selectedFolder = folderName;
                }
                if (folderName.equals(selectedFolder)) {
                    // The filtered list gets its own VideoEntry objects, separate from the ones in
                    // allVideos.
                    filteredVideos.add(new VideoEntry(path, duration));
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCursorReset() {
        // Only the shown list is cleared; allVideos keeps its entries until the next cursor
        // replaces them.
        filteredVideos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
