/*
 * Records the tapped list item as the picker's selected index, which the confirm handler reads
 * later.
 */
package com.ixdevo.gif.core.giphy;

import android.content.DialogInterface;

public final class PickerClickListener implements DialogInterface.OnClickListener {

    final LanguageDialog     picker;

    public PickerClickListener(LanguageDialog picker) {
        this.picker = picker;
    }

    public final void onClick(DialogInterface dialog, int which) {
        picker.selected = which;
    }

}
