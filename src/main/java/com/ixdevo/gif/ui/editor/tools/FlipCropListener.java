/*
 * Each completed crop reported by the crop view toggles the flip screen's play button between
 * visible and invisible, starting from whatever state the button is in at that moment.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.view.View;

import com.ixdevo.gif.view.OnCropCompleteListener;

final class FlipCropListener
    implements OnCropCompleteListener {
    final FlipFragment fragment;

    FlipCropListener(FlipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        if(fragment.playButton.getVisibility() == View.VISIBLE)
            fragment.playButton.setVisibility(View.INVISIBLE);
        else
            fragment.playButton.setVisibility(View.VISIBLE);
    }
}
