/*
 * Handles the confirm button of the language picker. It dismisses the dialog, saves the index
 * recorded by PickerClickListener under the "Lang" preference key, and passes the matching label
 * to the picker's LanguageListener.
 */
package com.ixdevo.gif.core.giphy;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class LanguageConfirmListener implements DialogInterface.OnClickListener {

    final LanguageDialog        picker;
    final SharedPreferences     prefs;
    final CharSequence[]        labels;
    final CharSequence[]        codes;

    public LanguageConfirmListener(LanguageDialog picker, SharedPreferences prefs, CharSequence[] labels, CharSequence[] codes) {
        this.picker = picker;
        this.prefs  = prefs;
        this.labels = labels;
        this.codes  = codes;
    }


    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        SharedPreferences.Editor editor = prefs.edit();
        // apply writes asynchronously, so the listener may be notified before the value reaches
        // disk.
        editor.putInt("Lang", picker.selected);
        editor.apply();

        // picker.selected indexes labels, which must be at least that long; the clicked button's
        // which is not used.
        String label = labels[picker.selected].toString();
        picker.listener.onLanguageChanged(label);
    }

}
