/*
 * Holds the state that the language picker's listeners share: the activity, the callback for a
 * confirmed choice and the selected index.
 */
package com.ixdevo.gif.core.giphy;

import android.app.Activity;

public final class LanguageDialog {

    /**
     * Defaults to 0 until an item is tapped.
     */
    public int              selected;
    public Activity activity;
    LanguageListener listener;

    public LanguageDialog(Activity activity, LanguageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

}
