package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Takes away a white haze that thickens towards the top: distance is its thickness at the bottom,
 * slope how much it grows to the top. It has no slider rows.
 */
public final class HazeFilter extends FilterEffect {
    private float distance;
    private float slope;

    public HazeFilter(float distance, float slope) {
        this.distance = distance;
        this.slope = slope;
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Distance", distance);
        setUniform("u_Slope", slope);
    }

    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Distance;\n"
                + "uniform float u_Slope;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   float haze = clamp(v_TexCoord.y * u_Slope + u_Distance, 0.0, 0.9);\n"
                + "   gl_FragColor = vec4((color.rgb - vec3(haze)) / (1.0 - haze), color.a);\n"
                + "}\n";
    }
}
