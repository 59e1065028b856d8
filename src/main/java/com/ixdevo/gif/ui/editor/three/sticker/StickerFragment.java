/*
 * Shows one page of stickers as a four-column grid and routes a tap up to the host activity.
 * newInstance stores the array resource ID in the arguments, and onCreate reads it back. onAttach
 * captures the host as a StickerPickListener. onViewCreated builds the adapter and wires up a
 * StickerSelectionBridge that calls that host.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicFragment;
import com.ixdevo.gif.view.GridSpacingItemDecoration;

public final class StickerFragment extends BasicFragment {
    StickerPickListener callback;
    private int arrayResId;

    public static StickerFragment newInstance(int ids) {
        Bundle args = new Bundle();
        // Fragment arguments survive recreation, so the array ID is kept there and copied into
        // arrayResId in onCreate.
        args.putInt("ids", ids);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, arrayResId stays 0.
            arrayResId = getArguments().getInt("ids");
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement StickerPickListener fails at attach time with a
        // RuntimeException.
        if (context instanceof StickerPickListener) {
            callback = (StickerPickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentSpeed.Callback");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        callback = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_sticker, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity context = getActivity();
        RecyclerView stickerList = (RecyclerView) view.findViewById(R.id.rv_sticker);
        stickerList.setHasFixedSize(true);
        // Four columns match StickerViewHolder, which sizes each cell to a quarter of the screen
        // width.
        stickerList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        StickerAdapter adapter = new StickerAdapter(context, arrayResId);
        stickerList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_1), 4));
        stickerList.setAdapter(adapter);
        // The listener is assigned after the adapter is set; taps are only forwarded once it is
        // present.
        adapter.listener = new StickerSelectionBridge(this);
    }
}
