/*
 * Recolours each pixel from its luminance. The shader reads two RGB colours as vec3 uniforms and
 * blends from the shadow colour to the highlight colour by luminance. Both arrays are kept by
 * reference and read on every draw, so each must hold at least three values.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Maps luminance onto a gradient from the shadow colour (dark) to the highlight colour (light).
 * Rows: the shadow's blue and the highlight's red.
 */
public final class FalseColorFilter extends FilterEffect {
    /**
     * Read at indices 0 to 2 as red, green and blue.
     */
    private float[] shadow;
    private float[] highlight;

    public FalseColorFilter(float[] shadow, float[] highlight) {
        this.shadow = shadow;
        this.highlight = highlight;
        // The two rows start from shadow[2] and highlight[0] only. The other channels have no row.
        options = new EffectOptions("False color", new String[]{"Shadow", "Highlight"}, new float[]{shadow[2], highlight[0]}, new float[]{1.0F, 1.0F}, new float[]{0.0F, 0.0F}, new int[]{3, 3});
    }

    @Override
    protected final void setUniforms() {
        // Three values each, so setUniform uploads them with glUniform3f.
        setUniform("u_Shadow", shadow[0], shadow[1], shadow[2]);
        setUniform("u_Highlight", highlight[0], highlight[1], highlight[2]);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: with shadow (0, 0, 1), highlight (1, 0, 0) and luminance 0.25, the pixel
        // becomes (0.25, 0, 0.75).
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform vec3 u_Shadow;\n"
                + "uniform vec3 u_Highlight;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   float luminance = dot(color.rgb, vec3(0.2126, 0.7152, 0.0722));\n"
                + "   gl_FragColor = vec4(mix(u_Shadow, u_Highlight, luminance), color.a);\n"
                + "}\n";
    }
}
