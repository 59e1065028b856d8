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
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "uniform float u_Threshold;\n"
                + "uniform float u_Levels;\n"
                + "float luminance(float x, float y) {\n"
                + "   return dot(texture2D(u_Texture0, v_TexCoord + vec2(x * u_TexelWidth, y * u_TexelHeight)).rgb, vec3(0.2126, 0.7152, 0.0722));\n"
                + "}\n"
                + "void main(){\n"
                + "   float h = luminance(1.0, 1.0) + 2.0 * luminance(1.0, 0.0) + luminance(1.0, -1.0) - luminance(-1.0, 1.0) - 2.0 * luminance(-1.0, 0.0) - luminance(-1.0, -1.0);\n"
                + "   float v = luminance(-1.0, 1.0) + 2.0 * luminance(0.0, 1.0) + luminance(1.0, 1.0) - luminance(-1.0, -1.0) - 2.0 * luminance(0.0, -1.0) - luminance(1.0, -1.0);\n"
                + "   float edge = length(vec2(h, v));\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   vec3 reduced = floor(color.rgb * u_Levels + 0.5) / u_Levels;\n"
                + "   gl_FragColor = vec4(reduced * (1.0 - step(u_Threshold, edge)), color.a);\n"
                + "}\n";
    }
}
