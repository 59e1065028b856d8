/*
 * Adjusts tones from each pixel's luminance with two uniforms, one for shadows and one for
 * highlights. The shader adds a lift that grows as the pixel gets darker and subtracts a pull that
 * grows as it gets lighter. The combined shift is added equally to all three channels, then
 * clamped.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Lifts the shadows and lowers the highlights: each amount (0 to 1) shifts the pixel by a share of
 * its distance from black or white in luminance.
 */
public final class HighlightShadowFilter extends FilterEffect {
    /**
     * The shadow lift, from 0 to 1, weighted by (1 - luminance) squared.
     */
    private float shadows;
    /**
     * The highlight pull, from 0 to 1, weighted by luminance squared.
     */
    private float highlights;

    public HighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
        // Both rows run from 0 to 1.
        options = new EffectOptions("Highlight shadow", new String[]{"Shadows", "Highlights"}, new float[]{shadows, highlights}, new float[]{1.0F, 1.0F}, new float[]{0.0F, 0.0F}, new int[]{3, 3});
    }

    @Override
    protected final void setUniforms() {
        // Both amounts go to the shader as separate floats on every draw.
        setUniform("u_Shadows", shadows);
        setUniform("u_Highlights", highlights);
    }

    @Override
    protected final String getFragmentShader() {
        // A worked case: at luminance 0.2 with shadows = 1 and highlights = 0, the shift is 0.5 *
        // 0.64 = 0.32. At luminance 0.8 with highlights = 1 and shadows = 0, it is -0.32. The
        // clamp keeps the results within 0 to 1.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Shadows;\n"
                + "uniform float u_Highlights;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   float luminance = dot(color.rgb, vec3(0.2126, 0.7152, 0.0722));\n"
                + "   float shift = 0.5 * u_Shadows * (1.0 - luminance) * (1.0 - luminance) - 0.5 * u_Highlights * luminance * luminance;\n"
                + "   gl_FragColor = vec4(clamp(color.rgb + vec3(shift), 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
