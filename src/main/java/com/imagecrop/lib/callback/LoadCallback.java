package com.imagecrop.lib.callback;

/**
 * Told when a crop view has shown the bitmap it was given, or could not.
 */
public interface LoadCallback extends Callback {
    void onSuccess();
}
