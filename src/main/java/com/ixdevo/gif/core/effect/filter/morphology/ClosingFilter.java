package com.ixdevo.gif.core.effect.filter.morphology;

import com.ixdevo.gif.core.effect.filter.FilterGroup;
import com.ixdevo.gif.core.effect.morphology.DilationFilter;

/**
 * A dilation followed by an erosion, both of radius 1: fills small dark details.
 */
public final class ClosingFilter extends FilterGroup {
    public ClosingFilter() {
        super(new DilationFilter(1), new ErosionFilter(1.0F));
    }
}
