/*
 * Fades the frame by scaling only the alpha channel with one uniform, leaving red, green and blue
 * unchanged.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Multiplies alpha by the opacity.
 */
public final class OpacityFilter extends FilterEffect {
    /**
     * Only the constructor sets it. 0 makes the pixels fully transparent, and 1 leaves them
     * unchanged.
     */
    private float opacity;

    public OpacityFilter(float opacity) {
        this.opacity = opacity;
        // A single row from 0 to 1.
        options = new EffectOptions("Opacity", new String[]{"Opacity"}, new float[]{opacity}, new float[]{1.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // A single float, sent through glUniform1f.
        setUniform("u_Opacity", opacity);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: alpha 0.8 at opacity 0.5 gives 0.4.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Opacity;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(color.rgb, color.a * u_Opacity);\n"
                + "}\n";
    }
}
