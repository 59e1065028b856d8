package com.ixdevo.gif.core.effect.filter.morphology;

import com.ixdevo.gif.core.effect.filter.FilterGroup;
import com.ixdevo.gif.core.effect.morphology.DilationFilter;

/**
 * An erosion followed by a dilation, both of radius 1: removes small bright details.
 */
public final class OpeningFilter extends FilterGroup {
    public OpeningFilter() {
        super(new ErosionFilter(1.0F), new DilationFilter(1));
    }
}
