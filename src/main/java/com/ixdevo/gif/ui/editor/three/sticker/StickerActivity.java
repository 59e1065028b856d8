/*
 * Hosts a two-tab pager of sticker grids and returns the picked sticker to its caller as an
 * activity result. Each StickerFragment forwards a tap to onStickerPicked here through
 * StickerPickListener. That method packs the ID and echoes back the edit flag the activity was
 * launched with.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicActivity;

public class StickerActivity extends BasicActivity implements StickerPickListener {

    public static String EXTRA_STICKER_ID = "sticker_id";
    public static String EXTRA_EDIT_STICKER = "edit_sticker";
    private boolean editSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sticker);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.sticker_activity_title));
        Intent intent = getIntent();
        // Defaults to false when the caller sent no flag. The value is only kept so
        // onStickerPicked can return it with the result.
        editSticker = intent.getBooleanExtra(EXTRA_EDIT_STICKER, false);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sticker_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.sticker_container);
        viewPager.setAdapter(new StickerPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs 0 and 1 exist because StickerPagerAdapter supplies exactly two fragments. getTabAt
        // returns null for an index with no tab.
        tabLayout.getTabAt(0).setIcon(R.drawable.sticker125);
        tabLayout.getTabAt(1).setIcon(R.drawable.sticker54);
    }

    @Override
    protected final void onHomeSelected() {
        onBackPressed();
    }

    @Override
    public final void onStickerPicked(int id) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STICKER_ID, id);
        data.putExtra(EXTRA_EDIT_STICKER, editSticker);
        // Result code 1 carries the ID and the flag, and finish hands control back to the caller
        // with this data.
        setResult(1, data);
        finish();
    }
}
