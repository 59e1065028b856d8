/*
 * Replaces each pixel with the colour at the centre of its block, a block being pixelSize texels
 * on each side. super.setUniforms provides the texel size that the shader multiplies by pixelSize.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * Paints the picture in square blocks of the given size in pixels, each in the colour at its
 * centre.
 */
public final class PixelationFilter extends ShaderEffect {
    private float pixelSize;

    public PixelationFilter(float pixelSize) {
        this.pixelSize = pixelSize;
        options = new EffectOptions("Pixelation", new String[]{"Pixel"}, new float[]{pixelSize}, new float[]{50.0F}, new float[]{1.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        super.setUniforms();
        setUniform("u_PixelSize", pixelSize);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: on a 200x100 frame with pixel size 10, a block is (0.05, 0.1) in texture
        // coordinates. v_TexCoord (0.12, 0.34) falls in block (2, 3) and samples (0.125, 0.35).
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "uniform float u_PixelSize;\n"
                + "void main(){\n"
                + "   vec2 block = vec2(u_TexelWidth, u_TexelHeight) * u_PixelSize;\n"
                + "   gl_FragColor = texture2D(u_Texture0, (floor(v_TexCoord / block) + 0.5) * block);\n"
                + "}\n";
    }
}
