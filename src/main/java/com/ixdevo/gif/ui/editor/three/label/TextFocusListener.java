/*
 * Puts the given text into the label editor and moves the cursor after it whenever focus changes
 * anywhere in the window.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Registered by LabelActivity only when it is started with text to edit.
 */
final class TextFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final LabelActivity activity;
    final String text;

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        activity.textEditor.setText(this.text);
        activity.textEditor.setSelection(this.text.length());
    }

    TextFocusListener(LabelActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
}
