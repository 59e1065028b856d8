package com.ixdevo.gif.core.effect.shader;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * A filter that samples neighbouring pixels: its shader gets the size of one texel as
 * u_TexelWidth and u_TexelHeight.
 */
public abstract class ShaderEffect extends FilterEffect {

    @Override
    protected void setUniforms() {
        setUniform("u_TexelWidth", 1.0f / width);
        setUniform("u_TexelHeight", 1.0f / height);
    }
}
