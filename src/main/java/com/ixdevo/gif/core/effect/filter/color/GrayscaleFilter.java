/*
 * Turns each pixel grey by writing its weighted luminance to all three channels, with no uniforms.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Replaces each pixel by its luminance.
 */
public final class GrayscaleFilter extends FilterEffect {
    @Override
    protected final String getFragmentShader() {
        // A worked case: pure green (0, 1, 0) becomes grey 0.7152, and pure blue becomes 0.0722.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(vec3(dot(color.rgb, vec3(0.2126, 0.7152, 0.0722))), color.a);\n"
                + "}\n";
    }
}
