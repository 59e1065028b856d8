/*
 * Blurs each pixel into a weighted average of 81 samples on a 9x9 grid, with weights falling off
 * as exp(-(x*x+y*y)/8). Through ShaderEffect, super.setUniforms supplies the texel size, and the
 * size field stretches the step between samples. Dividing by the summed weights keeps the overall
 * brightness.
 */
package com.ixdevo.gif.core.effect.filter.morphology;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

/**
 * A Gaussian blur over 9x9 samples; size is the distance between samples in pixels.
 */
public final class BlurFilter extends ShaderEffect {
    private float size;

    public BlurFilter(float size) {
        this.size = size;
        options = new EffectOptions("Blur", new String[]{"Size"}, new float[]{size}, new float[]{4.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        // Without this call u_TexelWidth and u_TexelHeight stay 0, so the step would be zero and
        // every sample would land on the same texel.
        super.setUniforms();
        setUniform("u_BlurSize", size);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: size 2 on a 100-pixel-wide frame gives a horizontal step of 0.02, so samples
        // reach 8 pixels each side; the corner weight is exp(-4), about 0.018, against 1 at the
        // centre. Size 0 puts every sample on one texel and leaves the picture unchanged.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\n"
                + "uniform float u_BlurSize;\n"
                + "void main(){\n"
                + "   vec2 step = vec2(u_TexelWidth, u_TexelHeight) * u_BlurSize;\n"
                + "   vec4 sum = vec4(0.0);\n"
                + "   float total = 0.0;\n"
                + "   for(int x = -4; x <= 4; x++) {\n"
                + "     for(int y = -4; y <= 4; y++) {\n"
                + "       float weight = exp(-float(x * x + y * y) / 8.0);\n"
                + "       sum += texture2D(u_Texture0, v_TexCoord + step * vec2(float(x), float(y))) * weight;\n"
                + "       total += weight;\n"
                + "     }\n"
                + "   }\n"
                + "   gl_FragColor = sum / total;\n"
                + "}\n";
    }
}
