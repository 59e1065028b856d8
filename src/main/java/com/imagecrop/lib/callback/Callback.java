package com.imagecrop.lib.callback;

/**
 * The crop views' error callback.
 */
public interface Callback {
    void onError();
}
