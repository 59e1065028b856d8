package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * Draws the edges dark on white: one minus the Sobel gradient of the luminance.
 */
public final class SketchFilter extends ShaderEffect {
    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + SOBEL_EDGE
                + "void main(){\n"
                + "   float edge = sobelEdge();\n"
                + "   gl_FragColor = vec4(vec3(1.0 - edge), 1.0);\n"
                + "}\n";
    }
}
