/*
 * Shifts brightness by adding one uniform to the red, green and blue channels while alpha stays as
 * it is. The value is fixed at construction and uploaded before each draw.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Adds the brightness to each colour channel: -1 turns everything black, 1 white.
 */
public final class BrightnessFilter extends FilterEffect {
    /**
     * Only the constructor sets it, and setUniforms reads it on every draw.
     */
    private float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
        // A single slider row ranging from -1 to 1. The row's value starts as a copy of the field.
        options = new EffectOptions("Brightness", new String[]{"Brightness"}, new float[]{brightness}, new float[]{1.0F}, new float[]{-1.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // One float goes through setUniform to glUniform1f.
        setUniform("u_Brightness", brightness);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: a channel of 0.6 with brightness -0.2 gives 0.4.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Brightness;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(color.rgb + vec3(u_Brightness), color.a);\n"
                + "}\n";
    }
}
