/*
 * Twists the picture around a centre. Each pixel inside the radius samples from its offset turned
 * by an angle that is largest at the centre and zero at the radius, and pixels outside are copied.
 * The constructor keeps radius, angle and centre and builds four slider rows, and setUniforms
 * sends them to the shader. Distance is measured without any aspect correction, so on a frame that
 * is not square the twisted area is an ellipse in pixels.
 */
package com.ixdevo.gif.core.effect.filter.stylize;

import android.graphics.PointF;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Turns the picture around the centre inside the radius, the more the nearer the centre; angle
 * sets how far. Radius and centre are in texture coordinates. Rows: centre x, centre y, radius,
 * angle.
 */
public final class SwirlFilter extends FilterEffect {
    private float radius;
    private float angle;
    /**
     * Kept by reference and read on every setUniforms call, so later changes to the same PointF
     * move the swirl.
     */
    private PointF center;

    public SwirlFilter(float radius, float angle, PointF center) {
        this.radius = radius;
        this.angle = angle;
        this.center = center;
        options = new EffectOptions("Swirl", new String[]{"X", "Y", "Radius", "Angle"}, new float[]{center.x, center.y, radius, angle}, new float[]{1.0F, 1.0F, 1.0F, 2.0F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new int[]{3, 3, 3, 3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Center", center.x, center.y);
        setUniform("u_Radius", radius);
        setUniform("u_Angle", angle);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: angle 1, radius 0.5. A pixel 0.25 from the centre has p = 0.5 and turns by
        // 1*0.25*4 = 1 radian. The turn is 4 times the angle at the centre and 0 at the radius, so
        // the edge joins smoothly.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform vec2 u_Center;\n"
                + "uniform float u_Radius;\n"
                + "uniform float u_Angle;\n"
                + "void main(){\n"
                + "   vec2 offset = v_TexCoord - u_Center;\n"
                + "   float d = length(offset);\n"
                + "   if (d < u_Radius) {\n"
                + "     float p = (u_Radius - d) / u_Radius;\n"
                + "     float theta = u_Angle * p * p * 4.0;\n"
                + "     offset = vec2(offset.x * cos(theta) - offset.y * sin(theta), offset.x * sin(theta) + offset.y * cos(theta));\n"
                + "   }\n"
                + "   gl_FragColor = texture2D(u_Texture0, u_Center + offset);\n"
                + "}\n";
    }
}
