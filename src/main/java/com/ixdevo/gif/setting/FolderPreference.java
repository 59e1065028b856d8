/*
 * Preference whose summary shows the save folder and also serves as its stored value. Each
 * setSummary call writes the text under the preference's key in the default shared preferences.
 */
package com.ixdevo.gif.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;

public class FolderPreference extends Preference {

  public FolderPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Calls the superclass setter, so building the preference only shows the current folder and
    // writes nothing back to preferences.
    super.setSummary(GifSettings.getSaveFolder(getContext()));
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);

    TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
    // Shows the summary in yellow.
    summaryView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
  }

  @Override
  public void setSummary(CharSequence summary) {
    super.setSummary(summary);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
      getContext());
    SharedPreferences.Editor editor = prefs.edit();
    // When the key is preference_save_folder, this becomes the value GifSettings.getSaveFolder
    // returns. apply writes to disk asynchronously.
    editor.putString(getKey(), summary.toString());
    editor.apply();
  }
}
