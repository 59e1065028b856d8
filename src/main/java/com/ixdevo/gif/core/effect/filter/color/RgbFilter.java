/*
 * Tints or removes colour channels by multiplying red, green and blue by three separate factors.
 * The factors are uploaded together as one vec3 uniform, and alpha stays as it is.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Multiplies the red, green and blue channels by their own factors.
 */
public final class RgbFilter extends FilterEffect {
    /**
     * Red factor.
     */
    private float red;
    /**
     * Green factor.
     */
    private float green;
    /**
     * Blue factor.
     */
    private float blue;

    public RgbFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Three rows, each from 0 to 2. A factor of 1 leaves its channel unchanged.
        options = new EffectOptions("RGB", new String[]{"Red", "Green", "Blue"}, new float[]{red, green, blue}, new float[]{2.0F, 2.0F, 2.0F}, new float[]{0.0F, 0.0F, 0.0F}, new int[]{3, 3, 3});
    }

    @Override
    protected final void setUniforms() {
        // Three values, so setUniform uploads them as one vec3 with glUniform3f.
        setUniform("u_Factors", red, green, blue);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: (0.5, 0.5, 0.5) with factors (2, 1, 0) gives (1.0, 0.5, 0.0).
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform vec3 u_Factors;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(color.rgb * u_Factors, color.a);\n"
                + "}\n";
    }
}
