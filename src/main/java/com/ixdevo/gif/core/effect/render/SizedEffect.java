package com.ixdevo.gif.core.effect.render;

import com.ixdevo.gif.core.effect.BaseEffect;
import com.ixdevo.gif.core.effect.Effect;
import com.ixdevo.gif.core.effect.gl.FramebufferEffect;

/**
 * An effect that takes its size from a source effect.
 */
public final class SizedEffect extends BaseEffect implements FrameRenderer {
    /**
     * Reference to the source effect to base the dimensions of this output on.
     */
    private Effect source;
    /**
     * Whether the size should be taken from the source effect.
     */
    boolean sizePending = true;

    public SizedEffect(Effect source) {
        this.source = source;
    }

    @Override
    protected final void createProgram() {
        // While sizePending is set, the size is read from source each time createProgram runs.
        // Otherwise the size stays as last set.
        if (sizePending) {
            setSize(source.width, source.height);
        }
        super.createProgram();
    }

    @Override
    public final void drawFrame(int texture, FramebufferEffect target, boolean newData) {
        // The size comes directly from target here, independent of sizePending and source.
        textureId = texture;
        setWidth(target.width);
        setHeight(target.height);
        render();
    }
}
