/*
 * Changes saturation by blending each pixel with its own luminance grey, using one weight uniform.
 * The weight is fixed at construction, and values above 1 push the colour past the original.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Moves each pixel away from (above 1) or towards (below 1) its luminance; 0 gives grey.
 */
public final class SaturationFilter extends FilterEffect {
    /**
     * Only the constructor sets it: 0 gives grey and 1 leaves the colour unchanged.
     */
    private float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
        // A single row from 0 to 2.
        options = new EffectOptions("Saturation", new String[]{"Saturation"}, new float[]{saturation}, new float[]{2.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // A single float, sent through glUniform1f.
        setUniform("u_Saturation", saturation);
    }

    @Override
    protected final String getFragmentShader() {
        // Because mix is linear, weights above 1 extrapolate. A worked case: (0.8, 0.2, 0.2) has a
        // grey of about 0.328, and at 2 it becomes about (1.272, 0.072, 0.072).
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Saturation;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   vec3 grey = vec3(dot(color.rgb, vec3(0.2126, 0.7152, 0.0722)));\n"
                + "   gl_FragColor = vec4(mix(grey, color.rgb, u_Saturation), color.a);\n"
                + "}\n";
    }
}
