package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Tints the picture's luminance with one colour (an overlay blend: dark parts darken the colour,
 * light parts lighten it), mixed with the original by intensity. Rows: red, green, blue,
 * intensity; the colour's fourth value is not used.
 */
public final class MonochromeFilter extends FilterEffect {
    private float[] color;
    private float intensity;

    public MonochromeFilter(float[] color, float intensity) {
        this.color = color;
        this.intensity = intensity;
        options = new EffectOptions("Monochrome", new String[]{"Red", "Green", "Blue", "Intensity"}, new float[]{color[0], color[1], color[2], intensity}, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new int[]{3, 3, 3, 3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Color", color[0], color[1], color[2]);
        setUniform("u_Intensity", intensity);
    }

    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform vec3 u_Color;\n"
                + "uniform float u_Intensity;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   float luminance = dot(color.rgb, vec3(0.2126, 0.7152, 0.0722));\n"
                + "   vec3 dark = 2.0 * luminance * u_Color;\n"
                + "   vec3 light = vec3(1.0) - 2.0 * (1.0 - luminance) * (vec3(1.0) - u_Color);\n"
                + "   vec3 tinted = mix(dark, light, step(0.5, luminance));\n"
                + "   gl_FragColor = vec4(mix(color.rgb, tinted, u_Intensity), color.a);\n"
                + "}\n";
    }
}
