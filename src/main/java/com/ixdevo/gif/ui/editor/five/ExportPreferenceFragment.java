/*
 * Builds the export settings screen from an XML preference resource and keeps the list
 * preferences' summaries and enabled states in step with their saved values. At creation,
 * updatePreference runs once for each key. While the fragment is resumed, each changed key passes
 * through the same method via onSharedPreferenceChanged. Tapping the folder entry starts
 * ChoseFolderActivity with request code 100, and the savePath it returns becomes that entry's
 * summary. The width and height extras of the hosting activity's intent, 0 when missing, are
 * handed to the resolution preference.
 */
package com.ixdevo.gif.ui.editor.five;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ixdevo.gif.R;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.setting.SeekBarPreference;
import com.ixdevo.gif.ui.save.ChoseFolderActivity;

public final class ExportPreferenceFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_export);

		for (String key : preferenceKeys) {
			Preference p = findPreference(key);
			updatePreference(p);
		}

		Preference savePreference = findPreference("preference_save_folder");
		savePreference.setSummary(GifSettings.getSaveFolder(getActivity()));
		savePreference.setOnPreferenceClickListener(this);
		int width = getActivity().getIntent().getIntExtra("width", 0);
		int height = getActivity().getIntent().getIntExtra("height", 0);
		SeekBarPreference preference = (SeekBarPreference) findPreference("preference_export_resolution");
		preference.setResolution(width, height);
	}

	private static final String[] preferenceKeys = new String[] { "preference_encoder_type",
			"preference_gif_color", "preference_gif_quality", "preference_export_resolution",
			"preference_gif_loop_times", "preference_gif_back_colors" };

	/**
	 * Anything that is not a ListPreference, including the null returned for a key with no
	 * matching entry, fails the instanceof check and is left unchanged.
	 */
	private void updatePreference(Preference p) {
		if (p instanceof ListPreference) {

			String regKey = "preference_encoder_type";
			if (p.getKey().equals(regKey)) {
				Preference gifColorListPreference = findPreference("preference_gif_color");
				Preference gifLoopPreference = findPreference("preference_gif_loop_times");
				Preference gifBackColorPreference = findPreference("preference_gif_back_colors");
				// Encoder value "2" enables the color list and disables loop count and background
				// color; any other value does the reverse.
				if (((ListPreference) p).getValue().equals("2")) {
					gifColorListPreference.setEnabled(true);
					gifLoopPreference.setEnabled(false);
					gifBackColorPreference.setEnabled(false);
				} else {
					gifColorListPreference.setEnabled(false);
					gifLoopPreference.setEnabled(true);
					gifBackColorPreference.setEnabled(true);
				}
			}

			ListPreference listPref = (ListPreference) p;
			p.setSummary("" + listPref.getEntry());
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause confines summary and enabled-state updates
		// to the time the screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference p = findPreference(key);
		updatePreference(p);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.getActivity(), ChoseFolderActivity.class);
		intent.putExtra("currentPath", preference.getSummary());
		this.startActivityForResult(intent, 100);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the folder chooser that carries RESULT_OK updates the summary; a
		// cancelled pick leaves the shown folder unchanged.
		if (requestCode == 100 & resultCode == Activity.RESULT_OK) {
			String path = data.getStringExtra("savePath");
			Preference preference = findPreference("preference_save_folder");
			preference.setSummary(path);
		}

	}


}
