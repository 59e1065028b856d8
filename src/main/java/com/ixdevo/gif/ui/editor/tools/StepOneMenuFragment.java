/*
 * Shows the first-step tool menu and forwards a click on any of its six buttons to the host
 * callback as onMenuAction with 10 and that button's id. The host, not this fragment, decides
 * which tool opens.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

public final class StepOneMenuFragment extends EditorToolFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_one_menu, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.bt_copy).setOnClickListener(this);
        view.findViewById(R.id.bt_crop).setOnClickListener(this);
        view.findViewById(R.id.bt_rotate).setOnClickListener(this);
        view.findViewById(R.id.bt_flip).setOnClickListener(this);
        view.findViewById(R.id.bt_manager).setOnClickListener(this);
        view.findViewById(R.id.bt_delete).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Each case passes the same first argument, 10, and the clicked button's own id as the
        // second. An id with no case is ignored.
        switch (view.getId()) {
            case R.id.bt_copy:
                // Copy is the only entry that also calls pausePlayback, and it does so before
                // sending the menu action.
                callback.pausePlayback(10);
                callback.onMenuAction(10, R.id.bt_copy);
                break;

            case R.id.bt_crop:
                callback.onMenuAction(10, R.id.bt_crop);
                break;

            case R.id.bt_rotate:
                callback.onMenuAction(10, R.id.bt_rotate);
                break;

            case R.id.bt_flip:
                callback.onMenuAction(10, R.id.bt_flip);
                break;

            case R.id.bt_delete:
                callback.onMenuAction(10, R.id.bt_delete);
                break;

            case R.id.bt_manager:
                callback.onMenuAction(10, R.id.bt_manager);
                break;
        }
    }
}
