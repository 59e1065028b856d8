/*
 * Changes contrast by scaling each channel about 0.5 with one uniform factor. The factor is set
 * once in the constructor and uploaded before each draw.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Scales each channel's distance from mid grey: 0 gives flat grey, 1 leaves the picture as it is.
 */
public final class ContrastFilter extends FilterEffect {
    /**
     * Only the constructor sets it, and it is uploaded before every draw.
     */
    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
        // The slider runs from 0 to 4. Values above 1 stretch the channels away from 0.5.
        options = new EffectOptions("Contrast", new String[]{"Contrast"}, new float[]{contrast}, new float[]{4.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // A single float, sent through glUniform1f.
        setUniform("u_Contrast", contrast);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: a channel of 0.7 with contrast 2 gives (0.7 - 0.5) * 2 + 0.5 = 0.9.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Contrast;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4((color.rgb - vec3(0.5)) * u_Contrast + vec3(0.5), color.a);\n"
                + "}\n";
    }
}
