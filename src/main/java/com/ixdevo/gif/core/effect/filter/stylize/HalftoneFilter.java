/*
 * Turns the picture into dots. The texture is cut into cells, and each cell's centre colour is
 * read. Its luminance sets a dot radius, and pixels within that radius of the centre come out
 * black while the rest come out white, with the sampled alpha. Cell width and aspect become two
 * slider rows and are passed as uniforms; no texel size is needed.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Black dots on white, one per cell: a cell is cellWidth wide and cellWidth*aspect high in texture
 * coordinates, and its dot grows as the cell's centre gets darker.
 */
public final class HalftoneFilter extends FilterEffect {
    private float cellWidth;
    private float aspect;

    public HalftoneFilter(float cellWidth, float aspect) {
        this.cellWidth = cellWidth;
        this.aspect = aspect;
        options = new EffectOptions("Halftone", new String[]{"Width", "Aspect"}, new float[]{cellWidth, aspect}, new float[]{0.1F, 10.0F}, new float[]{0.002F, 0.1F}, new int[]{3, 3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_CellWidth", cellWidth);
        setUniform("u_Aspect", aspect);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: a black centre has luminance 0, so the radius is 0.7 cell units, almost the
        // whole cell since its corners lie about 0.707 away. A white centre gives radius 0 and no
        // dot. Distance is measured in cell units, so dots are round only when a cell is square in
        // pixels.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_CellWidth;\n"
                + "uniform float u_Aspect;\n"
                + "void main(){\n"
                + "   vec2 cell = vec2(u_CellWidth, u_CellWidth * u_Aspect);\n"
                + "   vec2 center = (floor(v_TexCoord / cell) + 0.5) * cell;\n"
                + "   vec4 color = texture2D(u_Texture0, center);\n"
                + "   float radius = 0.7 * sqrt(1.0 - dot(color.rgb, vec3(0.2126, 0.7152, 0.0722)));\n"
                + "   float d = length((v_TexCoord - center) / cell);\n"
                + "   gl_FragColor = vec4(vec3(step(radius, d)), color.a);\n"
                + "}\n";
    }
}
