/*
 * Shows the chosen image paths as a horizontal strip and reports taps as deselections to the host
 * activity. The path list comes from the arguments written by newInstance, and the adapter is
 * given that same list object. The code that changes the list is expected to call refresh
 * afterwards, which redraws the strip and scrolls to the end when the list has grown. The strip is
 * built in onViewCreated, so refresh needs the view to exist first.
 */
package com.ixdevo.gif.ui.input.images;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicFragment;

import java.util.ArrayList;

public final class SelectedImagesFragment extends BasicFragment {
    private SelectedImagesListener listener;
    private SelectedImagesAdapter adapter;
    /**
     * Raw list of path strings, read back from the arguments in onCreate and passed to the adapter
     * as the same object, so refresh shows whatever this list holds at that moment.
     */
    private ArrayList selectedPaths;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the last item at the previous refresh; it starts at 0 because nothing sets it
     * before the first refresh.
     */
    private int lastPosition;

    public static SelectedImagesFragment newInstance(ArrayList selectedPaths) {
        Bundle args = new Bundle();
        // The key must match the one onCreate reads, or selectedPaths stays null and onViewCreated
        // fails on size().
        args.putStringArrayList("selectedPaths", selectedPaths);
        SelectedImagesFragment fragment = new SelectedImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedPaths = getArguments().getStringArrayList("selectedPaths");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slected_images, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_selected_images);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the full redraw in refresh happens without item animations.
        recyclerView.setItemAnimator(null);
        adapter = new SelectedImagesAdapter(getActivity(), selectedPaths);
        // The adapter sends taps back to this fragment's onItemClick.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // Opens scrolled to the newest path; the check avoids scrolling to position -1 when the
        // list is empty.
        if (selectedPaths.size() > 0) {
            layoutManager.scrollToPosition(selectedPaths.size() - 1);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and the first tap in
        // onItemClick throws.
        if (context instanceof SelectedImagesListener) {
            listener = (SelectedImagesListener) context;
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        // The position indexes selectedPaths directly, and the cast is needed because the list is
        // raw; this method does not change the list itself.
        listener.onImageDeselected((String) selectedPaths.get(position));
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    // Scrolls to the last item only when the list grew since the previous refresh.
    public final void refresh() {
        adapter.notifyDataSetChanged();
        // Both sides use size minus one. After 3 paths lastPosition is 2; adding one gives 2 < 3,
        // so it scrolls. Removing one does not scroll.
        if (lastPosition < selectedPaths.size() - 1) {
            layoutManager.scrollToPosition(selectedPaths.size() - 1);
        }
        lastPosition = selectedPaths.size() - 1;
    }
}
