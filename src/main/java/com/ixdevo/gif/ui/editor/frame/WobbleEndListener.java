/*
 * Returns the wobbling view to no layer once its animator ends, which cancelling also triggers,
 * undoing the software layer that createWobbleAnimator set.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class WobbleEndListener extends AnimatorListenerAdapter {

    final FrameAdapter adapter;
    final View v;

    WobbleEndListener(FrameAdapter adapter, View v) {
        this.adapter = adapter;
        this.v = v;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        v.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
