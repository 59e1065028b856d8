/*
 * Step menu with a speed button and a direction radio group; both only forward the choice to
 * callback and keep no state.
 */
package com.ixdevo.gif.ui.editor.speed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;

public final class StepMenuFragment extends EditorToolFragment implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_four_menu, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_speed).setOnClickListener(this);
        ((RadioGroup) view.findViewById(R.id.rdg_speed)).setOnCheckedChangeListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_speed: {
                // Sends action code 40 with the button's id; being the only case, it needs no
                // break.
                callback.onMenuAction(40, R.id.bt_speed);
            }
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Radio ids map to direction codes: 1 for back, 2 for next, 3 for repeat. Other ids send
        // nothing.
        switch (checkedId) {
            case R.id.rd_back: callback.onDirectionChanged(1);
                break;
            case R.id.rd_next: callback.onDirectionChanged(2);
                break;
            case R.id.rd_repeat: callback.onDirectionChanged(3);
                break;
        }
    }
}
