package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Multiplies each RGBA colour by a 4x4 matrix (16 values, column by column) and mixes the result
 * with the original by intensity. It has no slider rows.
 */
public final class ColorMatrixFilter extends FilterEffect {
    private float[] matrix;
    private float intensity;

    public ColorMatrixFilter(float[] matrix, float intensity) {
        this.matrix = matrix;
        this.intensity = intensity;
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Matrix", matrix);
        setUniform("u_Intensity", intensity);
    }

    @Override
    protected final String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform mat4 u_Matrix;\n"
                + "uniform float u_Intensity;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   gl_FragColor = mix(color, u_Matrix * color, u_Intensity);\n"
                + "}\n";
    }
}
