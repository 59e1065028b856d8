package com.imagecrop.lib.animation;

/**
 * Follows a crop view animation; progress runs from 0 to 1.
 */
public interface ValueAnimatorListener {
    void onAnimationStart();

    void onAnimationUpdate(float progress);

    void onAnimationEnd();
}
