/*
 * Opens StickerActivity with the edit flag set, turns its ViewPager to the second page and taps a
 * sticker there. The activity must then finish at once with result code 1, the tapped drawable id
 * and the edit flag echoed back.
 */
package com.ixdevo.gif.ui.editor.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.three.sticker.StickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Test
    public void tappedStickerComesBackWithItsIdAndTheEditFlag() {
        Intent intent = new Intent().putExtra(StickerActivity.EXTRA_EDIT_STICKER, true);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.sticker_container);
        // Draining the looper after the page change lets the pager lay out page 1, whose view is
        // then read as the pager's second child.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = pager.getChildAt(1).findViewById(R.id.rv_sticker);
        // The second page holds four stickers, and its third cell is expected to be sticker56.
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(2).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(R.drawable.sticker56, result.getIntExtra(StickerActivity.EXTRA_STICKER_ID, -1));
        assertTrue(result.getBooleanExtra(StickerActivity.EXTRA_EDIT_STICKER, false));
    }
}
