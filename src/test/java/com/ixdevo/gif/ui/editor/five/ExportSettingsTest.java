/*
 * Robolectric tests for the export settings screen, which is opened with width 480 and height 320
 * extras and holds a preference fragment in its setting container. Each test drives one preference
 * through a click, a dialog or a direct value change, then checks the preference summary, the
 * stored setting, or the result intent that the save menu item sends back. The last test writes a
 * row straight into the uploaded-link table and reads it back through the helper's path lookup.
 */
package com.ixdevo.gif.ui.editor.five;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixdevo.gif.R;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.setting.SeekBarPreference;
import com.ixdevo.gif.ui.save.ChoseFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ExportSettingsTest {

    /**
     * setup() runs the activity through create, start and resume; idling the main looper
     * afterwards lets work posted during startup finish before a test looks up preferences in the
     * fragment.
     */
    private ExportActivity open() {
        Intent intent = new Intent().putExtra("width", 480).putExtra("height", 320);
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The fragment is found by its container id, so this works only after open() has returned.
     */
    private static ExportPreferenceFragment fragment(Activity activity) {
        return (ExportPreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.setting_fragment_container);
    }

    @Test
    public void chosenFolderShowsAndIsKept() {
        // The folder is made before the screen opens so the chooser lists it; mkdirs returns false
        // if it already exists, so the test relies on fresh storage.
        File chosen = new File(Environment.getExternalStorageDirectory(), "Made");
        assertTrue(chosen.mkdirs());
        ExportActivity activity = open();
        Preference folder = fragment(activity).findPreference("preference_save_folder");
        // The click listener is called directly, which starts the folder chooser for a result
        // instead of going through the list view.
        folder.getOnPreferenceClickListener().onPreferenceClick(folder);

        // The request carries the current save folder as currentPath, so the chooser starts from
        // there.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GifSettings.getSaveFolder(activity), request.getCharSequenceExtra("currentPath").toString());
        ChoseFolderActivity chooser = Robolectric.buildActivity(ChoseFolderActivity.class, request).setup().get();
        ListView list = chooser.findViewById(R.id.lv_folders);
        list.performItemClick(null, 0, 0);                       // ".." up to the storage root
        // The chooser's adapter holds folder names as strings, so the position of "Made" is looked
        // up by name after moving to the root; this cast is why unchecked warnings are suppressed.
        int made = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition("Made");
        list.performItemClick(null, made, made);
        chooser.findViewById(R.id.bt_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The chooser's result is handed back to the export screen as the system would, and that
        // updates both the summary and the stored folder.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(chosen.getPath(), folder.getSummary().toString());
        assertEquals(chosen.getPath(), GifSettings.getSaveFolder(activity));
    }

    @Test
    public void sizePercentGivesScaledResultAndSnapsSmallValues() {
        ExportActivity activity = open();
        SeekBarPreference size = (SeekBarPreference) fragment(activity).findPreference("preference_export_resolution");
        // Before any change the summary shows the full size from the extras.
        assertEquals("480x320", size.getSummary().toString());

        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        // Position 1 in the preference list is the size preference, and clicking it opens its seek
        // bar dialog.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        // A progress of 5 is below the allowed range, so stopping the touch snaps it up to 10.
        bar.setProgress(5);
        size.onStopTrackingTouch(bar);
        assertEquals(10, bar.getProgress());
        // At 50 percent, 480x320 becomes 240x160, which the summary shows once the positive button
        // is clicked and the looper runs.
        bar.setProgress(50);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("240x160", size.getSummary().toString());

        // Saving sets result code 200, puts the scaled width and height in the result intent and
        // finishes the screen.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals(240, shadowOf(activity).getResultIntent().getIntExtra("width", 0));
        assertEquals(160, shadowOf(activity).getResultIntent().getIntExtra("height", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledSizeKeepsTheOldSize() {
        ExportActivity activity = open();
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(50);
        // The negative button drops the 50 percent progress, so saving still returns 480x320.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(480, shadowOf(activity).getResultIntent().getIntExtra("width", 0));
        assertEquals(320, shadowOf(activity).getResultIntent().getIntExtra("height", 0));
    }

    @Test
    public void encoderTypeEnablesItsOptions() {
        ExportPreferenceFragment settings = fragment(open());
        Preference colors = settings.findPreference("preference_gif_color");
        Preference loop = settings.findPreference("preference_gif_loop_times");
        Preference background = settings.findPreference("preference_gif_back_colors");
        // With the default encoder type the color option starts disabled.
        assertFalse(colors.isEnabled());

        ((ListPreference) settings.findPreference("preference_encoder_type")).setValue("2");
        // Encoder value "2" enables colors and disables loop count and background color; value "1"
        // below does the reverse.
        assertTrue(colors.isEnabled());
        assertFalse(loop.isEnabled());
        assertFalse(background.isEnabled());

        ((ListPreference) settings.findPreference("preference_encoder_type")).setValue("1");
        assertFalse(colors.isEnabled());
        assertTrue(loop.isEnabled() && background.isEnabled());
        // setValue also writes the chosen type to the default shared preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(settings.getActivity()).getString("preference_encoder_type", ""), "1");
    }

    @Test
    public void linkTableFindsTheLinkOfAPath() {
        LinkDatabaseHelper links = new LinkDatabaseHelper(open());
        ContentValues row = new ContentValues();
        row.put("file_path", "/sdcard/GIFs/a.gif");
        row.put("link", "http://giphy.com/gifs/a-1234567890abc");
        // The row is inserted straight into the table, so only the helper's lookup is under test.
        links.getWritableDatabase().insert("link_uploaded", null, row);

        assertEquals("http://giphy.com/gifs/a-1234567890abc", links.queryLinkByPath("/sdcard/GIFs/a.gif"));
        // A path with no row gives null rather than an empty string.
        assertNull(links.queryLinkByPath("/sdcard/GIFs/b.gif"));
    }
}
