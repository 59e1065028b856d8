package com.ixdevo.gif.core.effect.shader;

import com.ixdevo.gif.core.effect.filter.FilterEffect;

/**
 * A filter that samples neighbouring pixels: its shader gets the size of one texel as
 * u_TexelWidth and u_TexelHeight.
 */
public abstract class ShaderEffect extends FilterEffect {

    /**
     * GLSL for sobelEdge(): the Sobel gradient of the luminance around v_TexCoord.
     */
    protected static final String SOBEL_EDGE = "float luminance(float x, float y) {\n"
            + "   return dot(texture2D(u_Texture0, v_TexCoord + vec2(x * u_TexelWidth, y * u_TexelHeight)).rgb, vec3(0.2126, 0.7152, 0.0722));\n"
            + "}\n"
            + "float sobelEdge() {\n"
            + "   float h = luminance(1.0, 1.0) + 2.0 * luminance(1.0, 0.0) + luminance(1.0, -1.0) - luminance(-1.0, 1.0) - 2.0 * luminance(-1.0, 0.0) - luminance(-1.0, -1.0);\n"
            + "   float v = luminance(-1.0, 1.0) + 2.0 * luminance(0.0, 1.0) + luminance(1.0, 1.0) - luminance(-1.0, -1.0) - 2.0 * luminance(0.0, -1.0) - luminance(1.0, -1.0);\n"
            + "   return length(vec2(h, v));\n"
            + "}\n";

    @Override
    protected void setUniforms() {
        setUniform("u_TexelWidth", 1.0f / width);
        setUniform("u_TexelHeight", 1.0f / height);
    }
}
