/*
 * Rotates hue by converting each pixel to YIQ, turning the (I, Q) pair by the uniform angle and
 * converting back. Y, and with it brightness, is kept. The angle is held in degrees and turned
 * into radians only when uploaded.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Turns the hue by the given angle in degrees: the chroma plane of YIQ is rotated, luma stays.
 */
public final class HueFilter extends FilterEffect {
    /**
     * In degrees, from 0 to 360 on the slider.
     */
    private float hue;

    public HueFilter(float hue) {
        this.hue = hue;
        options = new EffectOptions("Hue", new String[]{"Hue"}, new float[]{hue}, new float[]{360.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // GLSL cos and sin take radians: 90 degrees is sent as about 1.5708.
        setUniform("u_Hue", (float) Math.toRadians(hue));
    }

    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Hue;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   float y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "   float i = dot(color.rgb, vec3(0.596, -0.274, -0.322));\n"
                + "   float q = dot(color.rgb, vec3(0.211, -0.523, 0.312));\n"
                + "   float c = cos(u_Hue);\n"
                + "   float s = sin(u_Hue);\n"
                + "   float i2 = i * c - q * s;\n"
                + "   float q2 = i * s + q * c;\n"
                + "   gl_FragColor = vec4(y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2, y - 1.106 * i2 + 1.703 * q2, color.a);\n"
                + "}\n";
    }
}
