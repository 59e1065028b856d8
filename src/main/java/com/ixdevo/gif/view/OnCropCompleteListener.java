/*
 * Single-method callback, onComplete, which takes no arguments and returns nothing.
 */
package com.ixdevo.gif.view;

public interface OnCropCompleteListener {
    void onComplete();
}
