package com.ixdevo.gif.core.effect.filter.morphology;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * The counterpart of DilationFilter: each output pixel is the smallest red value among
 * 2*radius+1 samples, as grey with alpha 1. The radius is truncated to a whole number.
 */
public final class ErosionFilter extends ShaderEffect {
    private int radius;

    public ErosionFilter(float radius) {
        this.radius = (int) radius;
        options = new EffectOptions("Erosion", new String[]{"Radius"}, new float[]{this.radius}, new float[]{20.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final String getFragmentShader() {
        // The radius is pasted in as a constant, since GLSL ES loop bounds must be constant.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\nconst int erosionRadius = " + radius + ";\n"
                + "void main(){\n"
                + "   vec2 step = vec2(u_TexelWidth, u_TexelHeight);\n"
                + "   float minValue = 1.0;\n"
                + "   for(int i = -erosionRadius; i <= erosionRadius; i++) {\n"
                + "     minValue = min(minValue, texture2D(u_Texture0, v_TexCoord + step * float(i)).r);\n"
                + "   }\n"
                + "   gl_FragColor = vec4(vec3(minValue), 1.0);\n"
                + "}\n";
    }
}
