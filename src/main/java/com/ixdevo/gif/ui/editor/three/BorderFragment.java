/*
 * Lets the user pick a border from a horizontal list of frames and reports each pick to the editor
 * callback. The border id to restore travels in the arguments bundle from newInstance to onCreate.
 * onViewCreated then preselects the matching frame before attaching a BorderSelectBridge, which
 * forwards later selections to onBorderChanged.
 */
package com.ixdevo.gif.ui.editor.three;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;
import com.ixdevo.gif.ui.editor.three.frame.FrameAdapter;
import com.ixdevo.gif.view.HorizontalSpacingDecoration;

public final class BorderFragment extends EditorToolFragment {


    /**
     * 0 means there is no border to preselect, which is also what getInt returns when the
     * arguments hold no "id" entry.
     */
    private int borderId;

    public static BorderFragment newInstance(int borderId) {
        Bundle args = new Bundle();
        args.putInt("id", borderId);
        BorderFragment fragment = new BorderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            borderId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_boder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView borderRv = (RecyclerView) view.findViewById(R.id.rv_border);
        borderRv.setHasFixedSize(true);
        borderRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        FrameAdapter adapter = new FrameAdapter
                (activity);
        borderRv.addItemDecoration(new HorizontalSpacingDecoration(
                        activity.getResources().getDimensionPixelSize(R.dimen.dp_4)
                )
        );
        borderRv.setAdapter(adapter);
        if (borderId != 0) {
            // The adapter selects by position, so the border id is first looked up in frameIds; an
            // id stored at index 3 selects position 3.
            adapter.selectFrame(adapter.frameIds.indexOf(borderId));
        }
        // The listener is set only after preselection, so restoring the existing border cannot
        // call onBorderChanged again.
        adapter.listener = new BorderSelectBridge(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_border);
    }

    @Override
    public int getStep() {
        return 2;
    }
}
