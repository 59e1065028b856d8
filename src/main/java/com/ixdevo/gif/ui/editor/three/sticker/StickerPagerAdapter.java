/*
 * Supplies the sticker activity's two pages, each a StickerFragment over its own array resource.
 * They are created once in the constructor and returned by position.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdevo.gif.R;

import java.util.ArrayList;

final class StickerPagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments = new ArrayList();

    StickerPagerAdapter(FragmentManager fm) {
        super(fm);
        // This order fixes the tab order: position 0 shows R.array.stickers and position 1 shows
        // R.array.sticker3, matching the icons StickerActivity sets.
        Fragment stickers = StickerFragment.newInstance(R.array.stickers);
        Fragment stickers3 = StickerFragment.newInstance(R.array.sticker3);
        fragments.add(stickers);
        fragments.add(stickers3);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
