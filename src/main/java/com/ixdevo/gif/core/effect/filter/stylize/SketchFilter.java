package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * Draws the edges dark on white: one minus the Sobel gradient of the luminance.
 */
public final class SketchFilter extends ShaderEffect {
    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "float luminance(float x, float y) {\n"
                + "   return dot(texture2D(u_Texture0, v_TexCoord + vec2(x * u_TexelWidth, y * u_TexelHeight)).rgb, vec3(0.2126, 0.7152, 0.0722));\n"
                + "}\n"
                + "void main(){\n"
                + "   float h = luminance(1.0, 1.0) + 2.0 * luminance(1.0, 0.0) + luminance(1.0, -1.0) - luminance(-1.0, 1.0) - 2.0 * luminance(-1.0, 0.0) - luminance(-1.0, -1.0);\n"
                + "   float v = luminance(-1.0, 1.0) + 2.0 * luminance(0.0, 1.0) + luminance(1.0, 1.0) - luminance(-1.0, -1.0) - 2.0 * luminance(0.0, -1.0) - luminance(1.0, -1.0);\n"
                + "   float edge = length(vec2(h, v));\n"
                + "   gl_FragColor = vec4(vec3(1.0 - edge), 1.0);\n"
                + "}\n";
    }
}
