package com.ixdevo.gif.core.effect.filter;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.gl.FramebufferEffect;
import com.ixdevo.gif.core.effect.render.FrameRenderer;

/**
 * A filter: draws the texture it is handed, at its source's size, through its own fragment shader
 * into its framebuffer, and hands the result to its listeners.
 */
public abstract class FilterEffect extends FramebufferEffect implements FrameRenderer {
    protected EffectOptions options;

    /**
     * The slider rows, or null for a filter without settings.
     */
    public EffectOptions getOptions() {
        return options;
    }

    @Override
    public void drawFrame(int texture, FramebufferEffect source, boolean newData) {
        if (newData) {
            renderToBuffer = true;
        }
        textureId = texture;
        setWidth(source.width);
        setHeight(source.height);
        render();
    }
}
