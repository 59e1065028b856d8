package com.ixdevo.gif.view;

import android.graphics.RectF;

import com.imagecrop.lib.animation.ValueAnimatorListener;

/**
 * Moves cropView's frameRect linearly from startRect by the deltas. animating stays true from
 * onAnimationStart to onAnimationEnd.
 */
final class CropAnimationListener implements ValueAnimatorListener {

    final CropImageView cropView;
    final RectF startRect;
    final float deltaLeft;
    final float deltaTop;
    final float deltaRight;
    final float deltaBottom;
    final RectF endRect;

    CropAnimationListener(final CropImageView cropView, final RectF startRect, final float deltaLeft, final float deltaTop, final float deltaRight, final float deltaBottom, final RectF endRect) {
        this.cropView = cropView;
        this.startRect = startRect;
        this.deltaLeft = deltaLeft;
        this.deltaTop = deltaTop;
        this.deltaRight = deltaRight;
        this.deltaBottom = deltaBottom;
        this.endRect = endRect;
    }

    @Override
    public final void onAnimationStart() {
        this.cropView.animating = true;
    }

    @Override
    public final void onAnimationUpdate(final float progress) {
        // Each edge moves by progress times its delta, so 0.5 puts it halfway. A new RectF per step
        // leaves startRect unchanged.
        this.cropView.frameRect = new RectF(this.startRect.left + this.deltaLeft * progress, this.startRect.top + this.deltaTop * progress, this.startRect.right + this.deltaRight * progress, this.startRect.bottom + this.deltaBottom * progress);
        this.cropView.invalidate();
    }

    @Override
    public final void onAnimationEnd() {
        // Snaps exactly to endRect, so float drift in the last update is dropped.
        this.cropView.frameRect = this.endRect;
        this.cropView.invalidate();
        this.cropView.animating = false;
    }

}
