/*
 * Blends each pixel between its own colour and a sepia tone made of three weighted sums of red,
 * green and blue. The constructor keeps the intensity and builds one slider row from it, and
 * setUniforms passes it to the shader as u_Intensity, where it sets the mix while alpha is kept.
 */
package com.ixdevo.gif.core.effect.filter.color;

import com.ixdevo.gif.core.effect.EffectOptions;
import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * Mixes the picture with its sepia-toned copy; intensity 1 is full sepia.
 */
public final class SepiaFilter extends FilterEffect {
    private float intensity;

    public SepiaFilter(float intensity) {
        this.intensity = intensity;
        options = new EffectOptions("Sepia", new String[]{"Intensity"}, new float[]{intensity}, new float[]{1.0F}, new float[]{0.0F}, new int[]{3});
    }

    @Override
    protected final void setUniforms() {
        setUniform("u_Intensity", intensity);
    }

    @Override
    protected final String getFragmentShader() {
        // Example: pure white (1, 1, 1) gives a sepia of (1.351, 1.203, 0.937), so full intensity
        // turns white a warm cream once values above 1 are clamped on writing.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "uniform float u_Intensity;\n"
                + "void main(){\n"
                + "   vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "   vec3 sepia = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)));\n"
                + "   gl_FragColor = vec4(mix(color.rgb, sepia, u_Intensity), color.a);\n"
                + "}\n";
    }
}
