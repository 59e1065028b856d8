/*
 * Hosts the export settings screen and, when save is chosen, returns the chosen output size to the
 * caller. It adds an ExportPreferenceFragment. On save it reads that fragment's resolution
 * preference, scales the source width and height by its value, and finishes with result code 200
 * and width and height extras.
 */
package com.ixdevo.gif.ui.editor.five;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixdevo.gif.R;
import com.ixdevo.gif.setting.SeekBarPreference;
import com.ixdevo.gif.ui.basic.BasicActivity;

public class ExportActivity extends BasicActivity {

	@Override
	protected void onHomeSelected() {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_export);
		super.onCreate(savedInstanceState);

		setTheme(R.style.Theme_Preferences_Dialog);

		setTitleText(getString(R.string.step_5_save));

		// The fragment is kept in a field so the save handler can read its resolution preference
		// later.
		exportFragment = new ExportPreferenceFragment();
		getFragmentManager().beginTransaction().add(R.id.setting_fragment_container, exportFragment).commit();
	}

	private ExportPreferenceFragment exportFragment;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.export, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:

			if (exportFragment != null) {
				ExportPreferenceFragment fragment = exportFragment;
				SeekBarPreference preference = (SeekBarPreference) fragment.findPreference("preference_export_resolution");
				// scale the source size by the chosen percentage
				int width = preference.width * preference.value / 100;
				// Multiplying before dividing keeps integer precision: a 481-pixel width at value
				// 50 gives 24050 / 100 = 240, while dividing 50 by 100 first would give 0.
				int height = preference.value * preference.height / 100;
				Intent intent = new Intent();
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				fragment.getActivity().setResult(200, intent);
				fragment.getActivity().finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
