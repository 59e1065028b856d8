package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Shrinks the picture to 320x200 blocks and paints each in the nearest of the four CGA colours
 * black, white, cyan and magenta.
 */
public final class CgaColorspaceFilter extends FilterEffect {
    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "vec3 nearer(vec3 color, vec3 best, vec3 candidate) {\n"
                + "   return distance(color, candidate) < distance(color, best) ? candidate : best;\n"
                + "}\n"
                + "void main(){\n"
                + "   vec2 grid = vec2(320.0, 200.0);\n"
                + "   vec3 color = texture2D(u_Texture0, (floor(v_TexCoord * grid) + 0.5) / grid).rgb;\n"
                + "   vec3 best = nearer(color, vec3(0.0), vec3(1.0));\n"
                + "   best = nearer(color, best, vec3(0.0, 1.0, 1.0));\n"
                + "   best = nearer(color, best, vec3(1.0, 0.0, 1.0));\n"
                + "   gl_FragColor = vec4(best, 1.0);\n"
                + "}\n";
    }
}
