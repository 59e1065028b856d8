package com.ixdevo.gif.core.effect.render;

import com.ixdevo.gif.core.effect.gl.FramebufferEffect;

/**
 * Renders a frame sized to the given target framebuffer.
 */
public interface FrameRenderer {
    /**
     * Implementations use texture as the input texture and take their width and height from target.
     */
    void drawFrame(int texture, FramebufferEffect target, boolean newData);
}
