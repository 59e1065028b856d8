package com.ixdevo.gif.ui.editor.three;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

/**
 * Step-three menu with three buttons that open the border, sub and sticker tools.
 */
public final class StepThreeMenuFragment extends EditorToolFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_three_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_border).setOnClickListener(this);
        view.findViewById(R.id.bt_sub).setOnClickListener(this);
        view.findViewById(R.id.bt_sticker).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button passes 30 and its own view id to onMenuAction. A new button needs both a
        // listener in onViewCreated and a case here, or its taps are ignored.
        switch (v.getId()) {
            case R.id.bt_border:
                callback.onMenuAction(30, R.id.bt_border);
                break;
            case R.id.bt_sub:
                callback.onMenuAction(30, R.id.bt_sub);
                break;
            case R.id.bt_sticker:
                callback.onMenuAction(30, R.id.bt_sticker);
                break;
        }
    }
}
