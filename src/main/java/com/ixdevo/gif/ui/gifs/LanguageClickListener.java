/*
 * Opens a single-choice dialog of search languages when the language button in the search bar is
 * tapped. LanguageDialog carries the activity and the current selection. PickerClickListener
 * receives list clicks, and LanguageConfirmListener, given the preferences and both language
 * arrays, handles OK.
 */
package com.ixdevo.gif.ui.gifs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.giphy.LanguageConfirmListener;
import com.ixdevo.gif.core.giphy.LanguageDialog;
import com.ixdevo.gif.core.giphy.PickerClickListener;

final class LanguageClickListener implements View.OnClickListener {
    final GiphyActivity activity;

    LanguageClickListener(GiphyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LanguageDialog dialog = new LanguageDialog(activity, activity);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(dialog.activity);
        // Starts from the stored "Lang" index, defaulting to 0, so the dialog opens with the
        // current language checked.
        dialog.selected = shared.getInt("Lang", 0);
        String[] languages = dialog.activity.getResources().getStringArray(R.array.search_languages);
        // Display names and keys are parallel arrays read at the same index.
        String[] languageKeys = dialog.activity.getResources().getStringArray(R.array.search_languages_key);
        AlertDialog.Builder adb = new AlertDialog.Builder(dialog.activity, R.style.AlertDialogCustom2);
        adb.setTitle(R.string.chose_language);
        ArrayAdapter adapter = new ArrayAdapter(dialog.activity, R.layout.item_single_chose, languages);
        int selected = dialog.selected;
        PickerClickListener pickerListener = new PickerClickListener(dialog);
        // single-choice list with the stored language checked
        adb.setSingleChoiceItems(adapter, selected, pickerListener);
        LanguageConfirmListener confirmListener = new LanguageConfirmListener(dialog, shared, languages, languageKeys);
        adb.setPositiveButton(R.string.ok, confirmListener);
        adb.show();
    }
}
