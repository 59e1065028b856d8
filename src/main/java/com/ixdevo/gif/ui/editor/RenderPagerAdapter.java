package com.ixdevo.gif.ui.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.au;

import com.ixdevo.gif.ui.editor.filter.FilterFragment;
import com.ixdevo.gif.ui.editor.text.TextFragment;
import com.ixdevo.gif.ui.editor.three.ThreeDFragment;
import com.ixdevo.gif.ui.editor.tools.TransformFragment;

import java.util.ArrayList;

final class RenderPagerAdapter extends au {
    private ArrayList<Fragment> fragments;

    /**
     * Pages are built once in fixed order, so page positions map as 0 transform, 1 filter, 2 3D, 3
     * text; a(index) returns that same instance each time.
     */
    RenderPagerAdapter(ab fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<Fragment>();
        TransformFragment tool1Fragment = new TransformFragment();
        FilterFragment filterFragment = new FilterFragment();
        ThreeDFragment threeFragment = new ThreeDFragment();
        TextFragment textFragment = new TextFragment();
        fragments.add(tool1Fragment);
        fragments.add(filterFragment);
        fragments.add(threeFragment);
        fragments.add(textFragment);
    }

    @Override
    public final Fragment a(int index) {
        return fragments.get(index);
    }

    /**
     * Always 4, the number of pages added in the constructor.
     */
    @Override
    public final int b() {
        return fragments.size();
    }
}
