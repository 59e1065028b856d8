/*
 * Builds a fragment shader that replaces each pixel with the largest red value among 2*radius+1
 * samples and writes it out as opaque gray.
 */
package com.ixdevo.gif.core.effect.morphology;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.shader.ShaderEffect;

public final class DilationFilter extends ShaderEffect {
    private int radius;

    public DilationFilter(int radius) {
        this.radius = radius;
        options = new EffectOptions("Dilation", new String[]{"Ra"}, new float[]{radius}, new float[]{20.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final String getFragmentShader() {
        // The radius is written into the shader source as constants because GLSL ES needs a
        // constant array size; radius 3 gives size 7 and offsets -3 to 3. Each offset moves one
        // texel in x and y at once, so the samples lie on a diagonal through the pixel.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\nuniform float u_TexelWidth;\nuniform float u_TexelHeight;\nconst int dilationSize = " + (radius * 2 + 1) + ";\nconst int dilationRadius = " + radius + ";\n"
                + "void main(){\n   vec2 step = vec2(u_TexelWidth, u_TexelHeight);\n   float stepIntensity[dilationSize];\n   for(int i = 0; i < dilationSize; i++) {\n     stepIntensity[i] = texture2D(u_Texture0, v_TexCoord + step * float(i - dilationRadius)).r;\n   }\n   float maxValue = 0.0;\n   for(int i = 0; i < dilationSize; i++) {\n     maxValue = max(maxValue, stepIntensity[i]);\n   }\n   gl_FragColor = vec4(vec3(maxValue), 1.0);\n}\n";
    }
}
