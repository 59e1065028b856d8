/*
 * Gives a cartoon look by combining two steps for each pixel. sobelEdge from ShaderEffect measures
 * the luminance gradient over the 3x3 neighbourhood, and each colour channel is rounded to the
 * nearest multiple of 1/levels. Where the gradient reaches the threshold, the colour is multiplied
 * by 0. super.setUniforms supplies the texel size that the Sobel samples need.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * Cartoon look: edges whose Sobel gradient exceeds the threshold turn black, other colours are
 * reduced to the given number of levels per channel.
 */
public final class ToonFilter extends ShaderEffect {
    private float threshold;
    private float levels;

    public ToonFilter(float threshold, float levels) {
        this.threshold = threshold;
        this.levels = levels;
        options = new EffectOptions("Toon", new String[]{"Threshold", "Levels"}, new float[]{threshold, levels}, new float[]{1.0F, 20.0F}, new float[]{0.0F, 1.0F}, new int[]{3, 3});
    }

    @Override
    protected final void setUniforms() {
        super.setUniforms();
        setUniform("u_Threshold", threshold);
        setUniform("u_Levels", levels);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: with levels 4, a channel of 0.6 becomes floor(2.9)/4 = 0.5. An edge of 0.8 with
        // threshold 0.5 gives step 1, so the pixel turns black and keeps its alpha.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "uniform float u_Threshold;\n"
                + "uniform float u_Levels;\n"
                + SOBEL_EDGE
                + "void main(){\n"
                + "   float edge = sobelEdge();\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   vec3 reduced = floor(color.rgb * u_Levels + 0.5) / u_Levels;\n"
                + "   gl_FragColor = vec4(reduced * (1.0 - step(u_Threshold, edge)), color.a);\n"
                + "}\n";
    }
}
