/*
 * Builds a list of folders from the file paths of MediaStore images, taken newest first. Each
 * distinct parent folder is added once, in the order first seen. In GIF mode only ".gif" paths are
 * counted. The cursor comes from the loader started in onActivityCreated, and every new cursor
 * rebuilds the list. The first folder is highlighted when the adapter has no selection yet. The
 * host learns through FolderCallback when the view is ready and which folder was tapped.
 */
package com.ixdevo.gif.ui.input.images;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicFragment;
import com.ixdevo.gif.view.OnItemClickListener;
import com.ixdevo.gif.view.PaddingItemDecoration;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ImageFolderFragment extends BasicFragment implements OnItemClickListener {
    // Only set when the host implements FolderCallback. It is cleared on detach.
    private FolderCallback listener;
    private boolean showGif;
    // The same list object is given to the adapter, so the adapter sees every rebuild.
    ArrayList folders = new ArrayList<>();
    FolderAdapter folderAdapter;

    // The flag travels in the arguments bundle, so it survives when the fragment is re-created.
    public static ImageFolderFragment newInstance(boolean showGif) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowGIF", showGif);
        ImageFolderFragment imageFolderFragment = new ImageFolderFragment();
        imageFolderFragment.setArguments(bundle);
        return imageFolderFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showGif = getArguments().getBoolean("isShowGIF");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images_folder, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView folderList = (RecyclerView) view.findViewById(R.id.rv_folder);
        folderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        folderList.addItemDecoration(new PaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_folders_item_decoration)));
        folderAdapter = new FolderAdapter(folders);
        folderAdapter.listener = this;
        folderList.setAdapter(folderAdapter);
        // Called after the adapter is set, so the host's selectFolder call finds a non-null
        // adapter.
        listener.onFolderReady();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FolderCallback) {
            listener = ((FolderCallback) context);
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
        // Loader id 1. initLoader reuses an existing loader with that id, for example after a
        // configuration change.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public final Loader<Cursor> createLoader() {
        // Only the file path column is read. The datetaken DESC order makes folders of recent
        // images come first.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null,
                "datetaken DESC");
    }


    @Override
    public final void onCursorChanged(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        folders.clear();
        String file;
        // Rewinds before reading, because a loader can deliver the same cursor again with its
        // position already at the end.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            file = cursor.getString(0);
            if (showGif) {
                if (!file.toLowerCase().endsWith(".gif")) {
                    continue;
                }
            }
            String folder = getParentFolderName(file);
            if (!folders.contains(folder)) {
                folders.add(folder);
            }
        }
        // Redrawn for each new cursor, also when the selection is kept or no folder is left.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
        if (folders.size() != 0) {
            // Auto-selection happens only when the adapter exists and has no selection, so a
            // folder the host chose in onFolderReady is kept. A cursor that arrives before
            // onViewCreated highlights nothing.
            if (!(folderAdapter == null || folderAdapter.selectedFolder != null)) {
                selectFolder((String) folders.get(0));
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
    public final void onItemClick(View v, int position) {
        if (listener != null) {
            listener.onFolderSelected((String) folders.get(position));
        }
    }

    // Only changes the highlight. It does not call onFolderSelected, so the caller filters the
    // grid itself. The view must already exist.
    public final void selectFolder(String folder) {
        folderAdapter.setSelectedFolder(folder);
    }
}
