/*
 * Chains two filters behind one filter's interface. drawFrame hands the incoming texture to the
 * first filter, and the first filter's listener is the second. The second filter's listener
 * forwards each result to this group's own listeners. The group never renders its own program, and
 * release frees its own resources and then those of both children.
 */
package com.ixdevo.gif.core.effect.filter;

import com.ixdevo.gif.core.effect.gl.FramebufferEffect;
import com.ixdevo.gif.core.effect.render.FrameRenderer;

import java.util.Iterator;

/**
 * Two filters run one after the other: the first one's result goes through the second, whose result
 * goes to this group's listeners.
 */
public abstract class FilterGroup extends FilterEffect {
    private final FilterEffect first;
    private final FilterEffect second;

    protected FilterGroup(FilterEffect first, FilterEffect second) {
        this.first = first;
        this.second = second;
        // The wiring is done once, here. The output of first feeds second, and the output of
        // second feeds the relay below.
        first.setListener(second);
        second.setListener(new FrameRenderer() {
            @Override
            public void drawFrame(int texture, FramebufferEffect source, boolean newData) {
                // The group's listeners are walked while lock is held.
                synchronized (lock) {
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        ((FrameRenderer) iterator.next()).drawFrame(texture, source, newData);
                    }
                }
            }
        });
    }

    @Override
    public void drawFrame(int texture, FramebufferEffect source, boolean newData) {
        // render is not called on the group itself. The frame's size and the newData flag pass
        // unchanged to first.
        first.drawFrame(texture, source, newData);
    }

    @Override
    public void release() {
        // The group's own resources are released first, then each child's.
        super.release();
        first.release();
        second.release();
    }
}
