/*
 * Shows the editor's frame paths as a three-column grid where frames can be reordered by dragging.
 * It shares the inherited paths list with a FrameAdapter and gives the adapter the grid's layout
 * manager. It then attaches an ItemTouchHelper driven by FrameTouchCallback.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

public final class FrameManagerFragment extends EditorToolFragment {

    private ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameAdapter adapter = new FrameAdapter(activity, paths);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // FrameHolder and FrameTouchListener read the layout manager through the adapter, so it
        // must be set before any touch reaches a cell.
        adapter.layoutManager = layoutManager;

        FrameTouchCallback callback = new FrameTouchCallback(adapter);
        // With a grid layout, the callback allows drags in four directions and no swipes.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public String getTitle() {
        return getString(R.string.manager_frames);
    }

    @Override
    public int getStep() {
        return 0;
    }
}
