/*
 * Replaces each channel c by 1 - c through the fragment shader alone, with no uniforms and no
 * slider rows.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Inverts each colour channel, keeping alpha.
 */
public final class ColorInvertFilter extends FilterEffect {
    @Override
    protected final String getFragmentShader() {
        // A worked case: (0.2, 0.5, 1.0) becomes (0.8, 0.5, 0.0).
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = vec4(vec3(1.0) - color.rgb, color.a);\n"
                + "}\n";
    }
}
