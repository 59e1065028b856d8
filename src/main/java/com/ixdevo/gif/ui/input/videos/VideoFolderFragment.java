/*
 * Lists the distinct folders that hold videos and reports folder choices to the host activity. A
 * media store query returns video file paths newest first, and each path is reduced to its parent
 * folder name in first-seen order. The names fill a shared list shown by FolderAdapter. When the
 * view is created, the host may restore an earlier folder before any data arrives. Otherwise the
 * first folder loaded becomes the selection.
 */
package com.ixdevo.gif.ui.input.videos;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicFragment;
import com.ixdevo.gif.ui.input.images.FolderAdapter;
import com.ixdevo.gif.view.PaddingItemDecoration;

import java.util.ArrayList;

public final class VideoFolderFragment extends BasicFragment {
    FolderAdapter folderAdapter;
    private VideoFolderListener listener;
    /**
     * The same list object is given to FolderAdapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<String> folders = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images_folder, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new PaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_folders_item_decoration)));
        folderAdapter = new FolderAdapter(folders);
        folderAdapter.listener = this;
        recyclerView.setAdapter(folderAdapter);
        // The listener is used without a null check, so the host must implement
        // VideoFolderListener. Restoring here, before the loader delivers, sets a selection that
        // onCursorChanged then keeps rather than replacing it with the first folder.
        listener.restoreSelectedFolder();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoFolderListener) {
            listener = (VideoFolderListener) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public final Loader<Cursor> createLoader() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is fetched and read as column 0; sorting by date taken
        // descending puts the folder of the newest video first.
        String[] projection = new String[]{"_data"};
        String sortOrder = "datetaken DESC";
        return new CursorLoader(getActivity(), uri, projection, null, null, sortOrder);
    }

    // Collects the distinct folders that contain videos; selects the first one if none is selected yet.
    @Override
    public final void onCursorChanged(Cursor cursor) {
        if (cursor != null) {
            folders.clear();
            // Rewinds to before the first row, because a cursor delivered again may already be
            // positioned at its end.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Folder names come from getParentFolderName, the same call the grid uses to
                // filter, so the names sent to the grid match its entries.
                String folderName = getParentFolderName(cursor.getString(0));
                // The linear contains check drops repeated folders and keeps first-seen order.
                if (!folders.contains(folderName)) {
                    folders.add(folderName);
                }
            }
            // Redrawn for each new cursor, also when the selection is kept or no folder is left.
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
            if (folders.size() != 0) {
                if (folderAdapter == null) {
                    // Without a view there is no adapter to hold a selection, so no default is
                    // chosen here.
                    return;
                }
                if (folderAdapter.selectedFolder == null) {
                    selectFolder(folders.get(0));
                }
            }
        }
    }

    @Override
    public final void onCursorReset() {
        folders.clear();
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (listener != null) {
            // Only informs the listener; unlike selectFolder, it does not call setSelectedFolder.
            listener.onFolderSelected(folders.get(position));
        }
    }

    public final void selectFolder(String folder) {
        // Needs the view to exist, since folderAdapter is created in onViewCreated; both
        // restoreSelectedFolder during that method and onCursorChanged meet this.
        folderAdapter.setSelectedFolder(folder);
        if (listener != null) {
            listener.onFolderSelected(folder);
        }
    }
}
