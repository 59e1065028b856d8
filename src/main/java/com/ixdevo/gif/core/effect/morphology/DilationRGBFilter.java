/*
 * Samples the same diagonal line as the gray dilation, but takes the maximum per channel over
 * whole RGBA samples.
 */
package com.ixdevo.gif.core.effect.morphology;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

public final class DilationRGBFilter extends ShaderEffect {
    private int radius;

    public DilationRGBFilter(int radius) {
        this.radius = radius;
        options = new EffectOptions("DilationRGB", new String[]{"D"}, new float[]{radius}, new float[]{16.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final String getFragmentShader() {
        // Because max works per component, each output channel, alpha included, may come from a
        // different sample. Radius 0 gives one sample, so the output equals the input, and the
        // zero start value never wins over a sampled channel.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\nconst int dilationSize = " + (radius * 2 + 1) + ";\nconst int dilationRadius = " + radius + ";\n"
                + "void main(){\n   vec2 step = vec2(u_TexelWidth, u_TexelHeight);\n   vec4 stepIntensity[dilationSize];\n   for(int i = 0; i < dilationSize; i++) {\n     stepIntensity[i] = texture2D(u_Texture0, v_TexCoord + step * float(i - dilationRadius));\n   }\n   vec4 maxValue = vec4(0,0,0,0);\n   for(int i = 0; i < dilationSize; i++) {\n     maxValue = max(maxValue, stepIntensity[i]);\n   }\n   gl_FragColor = maxValue;\n}\n";
    }
}
