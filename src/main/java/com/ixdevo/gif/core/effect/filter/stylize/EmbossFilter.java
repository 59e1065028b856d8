/*
 * Adds a directional relief to each pixel. Six neighbours are summed with weights 2, 1 and 1 on
 * one diagonal side and -1, -1 and -2 on the other, and the sum is scaled by intensity and added
 * to the original colour, with alpha kept. super.setUniforms supplies the texel size that pixel()
 * uses to step by one pixel.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * A 3x3 relief kernel, its weights scaled by intensity around the centre weight of 1.
 */
public final class EmbossFilter extends ShaderEffect {
    private float intensity;

    public EmbossFilter(float intensity) {
        this.intensity = intensity;
        options = new EffectOptions("Emboss", new String[]{"Intensity"}, new float[]{intensity}, new float[]{4.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        super.setUniforms();
        setUniform("u_Intensity", intensity);
    }

    @Override
    protected final String getFragmentShader() {
        // On flat areas the six weights cancel (2+1+1-1-1-2 = 0), so only edges change, and
        // intensity 0 returns the picture unchanged.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "uniform float u_Intensity;\n"
                + "vec3 pixel(float x, float y) {\n"
                + "   return texture2D(u_Texture0, v_TexCoord + vec2(x * u_TexelWidth, y * u_TexelHeight)).rgb;\n"
                + "}\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   vec3 relief = pixel(1.0, -1.0) * 2.0 + pixel(0.0, -1.0) + pixel(1.0, 0.0) - pixel(-1.0, 0.0) - pixel(0.0, 1.0) - pixel(-1.0, 1.0) * 2.0;\n"
                + "   gl_FragColor = vec4(color.rgb + u_Intensity * relief, color.a);\n"
                + "}\n";
    }
}
