package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterGroup;
import com.ixdevo.gif.core.effect.filter.morphology.BlurFilter;

/**
 * A blur followed by the toon filter, so that fewer small edges turn black. Rows: blur size,
 * threshold, levels.
 */
public final class SmoothToonFilter extends FilterGroup {
    public SmoothToonFilter(float blur, float threshold, float levels) {
        super(new BlurFilter(blur), new ToonFilter(threshold, levels));
        options = new EffectOptions("Smooth toon", new String[]{"Blur", "Threshold", "Levels"}, new float[]{blur, threshold, levels}, new float[]{4.0F, 1.0F, 20.0F}, new float[]{0.0F, 0.0F, 1.0F}, new int[]{3, 3, 3});
    }
}
