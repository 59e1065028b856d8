package com.ixdevo.gif.ui.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdevo.gif.ui.editor.filter.FilterMenuFragment;
import com.ixdevo.gif.ui.editor.speed.StepMenuFragment;
import com.ixdevo.gif.ui.editor.three.StepThreeMenuFragment;
import com.ixdevo.gif.ui.editor.tools.StepOneMenuFragment;

import java.util.ArrayList;

final class RenderPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    /**
     * Pages are built once in fixed order, so page positions map as 0 frames, 1 filters, 2 stickers,
     * 3 movement; getItem(index) returns that same instance each time.
     */
    RenderPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new StepOneMenuFragment());
        fragments.add(new FilterMenuFragment());
        fragments.add(new StepThreeMenuFragment());
        fragments.add(new StepMenuFragment());
    }

    @Override
    public final Fragment getItem(int index) {
        return fragments.get(index);
    }

    /**
     * Always 4, the number of pages added in the constructor.
     */
    @Override
    public final int getCount() {
        return fragments.size();
    }
}
