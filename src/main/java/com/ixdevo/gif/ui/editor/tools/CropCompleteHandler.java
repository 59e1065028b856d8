/*
 * Listener CropFragment registers on the crop view for size changes; each call flips the play
 * button between visible and invisible, which keeps its layout space.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.view.View;

import com.ixdevo.gif.view.OnCropCompleteListener;

final class CropCompleteHandler implements OnCropCompleteListener {
    final CropFragment fragment;

    CropCompleteHandler(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        if (fragment.playButton.getVisibility() == View.VISIBLE)
            fragment.playButton.setVisibility(View.INVISIBLE);
        else
            fragment.playButton.setVisibility(View.VISIBLE);
    }
}
