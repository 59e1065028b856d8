/*
 * Drives a CropImageView through a rotate-and-scale animation. On each update it writes the view's
 * angle and scale fields, rebuilds its matrix and redraws. The view's animating flag is true from
 * start to end. At the end the exact end values are set and the layout is rebuilt for the current
 * view size.
 */
package com.ixdevo.gif.view;

import com.imagecrop.lib.animation.ValueAnimatorListener;

/**
 * Animates a CropImageView's angle and scale linearly from their start values by delta times
 * progress.
 */
final class RotateAnimationListener implements ValueAnimatorListener {

    final CropImageView cropView;

    final float startAngle;
    final float angleDelta;
    final float startScale;
    final float scaleDelta;
    final float endAngle;
    final float endScale;

    RotateAnimationListener(CropImageView cropView, float startAngle, float angleDelta, float startScale, float scaleDelta, float endAngle, float endScale) {
        this.cropView = cropView;
        this.startAngle = startAngle;
        this.angleDelta = angleDelta;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.endAngle = endAngle;
        this.endScale = endScale;
    }

    @Override
    public void onAnimationStart() {
        cropView.animating = true;
    }

    @Override
    public void onAnimationUpdate(float progress) {
        cropView.angle = startAngle + angleDelta * progress;
        cropView.scale = startScale + scaleDelta * progress;

        cropView.updateMatrix();

        cropView.invalidate();
    }

    @Override
    public void onAnimationEnd() {
        // The angle is wrapped with % 360, so 450 ends as 90. A negative end angle keeps its sign,
        // so -90 stays -90.
        cropView.angle = endAngle % 360;
        cropView.scale = endScale;
        
        cropView.setupLayout(cropView.viewWidth, cropView.viewHeight);

        cropView.animating = false;
    }
}
