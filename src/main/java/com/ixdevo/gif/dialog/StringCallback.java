package com.ixdevo.gif.dialog;

/**
 * Receives the text entered in an InputDialog.
 */
public interface StringCallback {
    void onInput(String input);
}
