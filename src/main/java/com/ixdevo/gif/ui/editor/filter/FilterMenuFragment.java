/*
 * Shows the filters in a horizontal list and turns each selection into a menu action on the editor
 * callback. It creates a FilterAdapter with the hosting activity, registers itself as the
 * adapter's listener, and passes every chosen position on together with the code 20.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

public final class FilterMenuFragment extends EditorToolFragment
        implements FilterSelectListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_two_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvFilter = (RecyclerView) view.findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        FilterAdapter adapter = new FilterAdapter(activity);
        // This must be set before the user can tap, because FilterClickListener skips the call
        // while listener is null.
        adapter.listener = this;
        rvFilter.setAdapter(adapter);
    }

    @Override
    public void onFilterSelected(int position) {
        callback.onMenuAction(20, position);
    }

}
