/*
 * Drives LabelActivity under Robolectric and checks what it hands back when the add menu item is
 * pressed. The result carries the trimmed text, the colour resource id, the font file name, a
 * result_type flag and the path of a rendered PNG, and the activity also saves choices to the
 * default shared preferences. Each test starts the activity through start and clicks children of
 * its colour or font lists. pixels then reads the PNG back to prove the text was drawn in the
 * picked colour.
 */
package com.ixdevo.gif.ui.editor.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.three.label.LabelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    private static LabelActivity start(Intent intent) {
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class, intent).setup().visible().get();
        // Draining the main looper after setup lets work posted during creation run, such as the
        // lists' layout, before the tests look up list children with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Pixels of the PNG in exactly this colour. */
    private static int pixels(String path, int color) {
        // A path that cannot be decoded makes decodeFile return null, and the loop below then
        // throws, which fails the calling test.
        Bitmap png = BitmapFactory.decodeFile(path);
        int n = 0;
        // Only exact ARGB matches are counted, so edge pixels blended with the background are left
        // out; that is why callers ask for more than 100 rather than an exact number.
        for (int y = 0; y < png.getHeight(); y++)
            for (int x = 0; x < png.getWidth(); x++)
                if (png.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void labelComesBackAsAPngOfTheTextInTheChosenColour() {
        LabelActivity activity = start(new Intent());
        ((TextView) activity.findViewById(R.id.ed_text)).setText("  Hi!  ");
        RecyclerView colors = activity.findViewById(R.id.rv_color);
        // The fourth colour swatch is the one the assertions expect to be colorRed; the idle lets
        // the click's posted work settle before the menu press.
        colors.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_add);

        // A label started with an empty intent returns code 106 and result_type false, while the
        // edit test, started with extras, expects result_type true.
        assertEquals(106, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hi!", result.getStringExtra("text"));
        assertEquals(R.color.colorRed, result.getIntExtra("color", 0));
        assertEquals("AlexBrush.ttf", result.getStringExtra("font"));
        assertFalse(result.getBooleanExtra("result_type", true));
        String path = result.getStringExtra("path");
        assertTrue(pixels(path, ContextCompat.getColor(activity, R.color.colorRed)) > 100);
        // No pixel in black2 shows that the text was not drawn in that colour.
        assertEquals(0, pixels(path, ContextCompat.getColor(activity, R.color.black2)));
        // The picked colour id is stored under colorId, so a later label can start from it.
        assertEquals(R.color.colorRed, PreferenceManager.getDefaultSharedPreferences(activity).getInt("colorId", 0));
    }

    @Test
    public void editStartsFromTheGivenTextFontAndColour() {
        // Extras describe an existing label, which puts the activity in edit mode: the text and
        // colour come back unchanged and result_type comes back true.
        Intent edit = new Intent().putExtra("text", "Old").putExtra("font", "DejaVuSansMono.ttf")
                .putExtra("color", R.color.colorGreen);
        LabelActivity activity = start(edit);
        RecyclerView fonts = activity.findViewById(R.id.rv_font);
        // The third font cell is expected to be DejaVuSerifCondensedBold.ttf, which replaces the
        // font handed in.
        fonts.getChildAt(2).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_add);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Old", result.getStringExtra("text"));
        assertEquals(R.color.colorGreen, result.getIntExtra("color", 0));
        assertEquals("DejaVuSerifCondensedBold.ttf", result.getStringExtra("font"));
        assertTrue(result.getBooleanExtra("result_type", false));
        assertTrue(pixels(result.getStringExtra("path"), ContextCompat.getColor(activity, R.color.colorGreen)) > 100);
        // the next new label starts from the font and colour used last
        assertEquals("DejaVuSerifCondensedBold.ttf",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("font", null));
    }

    /** Picking the third font, then the second: the second column stays where it was drawn first. */
    @Test
    public void fontGridKeepsItsColumnsAsFontsArePicked() {
        RecyclerView fonts = start(new Intent()).findViewById(R.id.rv_font);
        // The x position of the second cell is recorded before any pick, to compare after two
        // picks.
        int left = fonts.getChildAt(1).getLeft();
        // Picking the third font and then the second, with the looper drained after each click,
        // must not reorder or shift the grid, so the second cell keeps its left edge.
        for (int column : new int[] {2, 1}) {
            fonts.getChildAt(column).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(left, fonts.getChildAt(1).getLeft());
    }
}
