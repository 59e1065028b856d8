/*
 * Warps the picture around a centre point. Each output pixel samples from a point pulled towards
 * the centre or pushed away from it, by an amount that is largest at the centre and falls to none
 * at the radius. The constructor stores centre, radius, scale and aspect and builds five slider
 * rows, and setUniforms hands all of them to the shader, which works in texture coordinates.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import android.graphics.PointF;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Magnifies (scale above 0) or shrinks (below 0) the picture inside the radius around the centre;
 * aspect is the picture's height over its width, so that the area stays round. Rows: centre x,
 * centre y, radius, scale, aspect.
 */
public final class BulgeFilter extends FilterEffect {
    private float radius;
    private float scale;
    private float aspect;
    /**
     * Kept by reference, and its x and y are read again on every setUniforms call, so later
     * changes to the same PointF take effect.
     */
    private PointF center;

    public BulgeFilter(float radius, float scale, float aspect, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.aspect = aspect;
        this.center = center;
        options = new EffectOptions("Bulge", new String[]{"X", "Y", "Radius", "Scale", "Aspect"}, new float[]{center.x, center.y, radius, scale, aspect}, new float[]{1.0F, 1.0F, 1.0F, 1.0F, 2.0F}, new float[]{0.0F, 0.0F, 0.0F, -1.0F, 0.1F}, new int[]{3, 3, 3, 3, 3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Center", center.x, center.y);
        setUniform("u_Radius", radius);
        setUniform("u_Scale", scale);
        setUniform("u_Aspect", aspect);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: centre (0.5, 0.5), radius 0.25, scale 0.5, aspect 1. A pixel 0.125 from the
        // centre has p = 0.5, so its offset shrinks by a factor of 1 - 0.5*0.25 = 0.875 and it
        // samples nearer the centre, which magnifies. A negative scale makes the factor exceed 1
        // and shrinks instead. At d = radius, p is 0, so the edge joins without a seam.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform vec2 u_Center;\n"
                + "uniform float u_Radius;\n"
                + "uniform float u_Scale;\n"
                + "uniform float u_Aspect;\n"
                + "void main(){\n"
                + "   vec2 offset = v_TexCoord - u_Center;\n"
                + "   float d = length(vec2(offset.x, offset.y * u_Aspect));\n"
                + "   if (d < u_Radius) {\n"
                + "     float p = 1.0 - d / u_Radius;\n"
                + "     offset *= 1.0 - u_Scale * p * p;\n"
                + "   }\n"
                + "   gl_FragColor = texture2D(u_Texture0, u_Center + offset);\n"
                + "}\n";
    }
}
