/*
 * Scales the red, green and blue channels by a power of two taken from one exposure uniform. The
 * exposure is set once in the constructor, and alpha is left as it is.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Multiplies the colour by 2 to the power of the exposure, in stops.
 */
public final class ExposureFilter extends FilterEffect {
    /**
     * Counted in stops: each 1 doubles the colour.
     */
    private float exposure;

    public ExposureFilter(float exposure) {
        this.exposure = exposure;
        // The range of -2 to 2 stops gives factors from 0.25 to 4.
        options = new EffectOptions("Exposure", new String[]{"Exposure"}, new float[]{exposure}, new float[]{2.0F}, new float[]{-2.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Exposure", exposure);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: a channel of 0.3 at exposure 1 gives 0.3 * 2 = 0.6.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Exposure;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(color.rgb * pow(2.0, u_Exposure), color.a);\n"
                + "}\n";
    }
}
