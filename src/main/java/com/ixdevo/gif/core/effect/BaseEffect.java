package com.ixdevo.gif.core.effect;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One drawing step: draws the input texture over the whole viewport through its shader program.
 * Everything here runs on the GL thread, except the size setters.
 */
public abstract class BaseEffect {
    public int width;
    public int height;
    protected int textureId;
    protected FloatBuffer[] texCoordBuffers;
    protected int program;
    private FloatBuffer vertices;
    private boolean sizeFixed;
    private boolean sizeChanged;
    private boolean ready;

    public BaseEffect() {
        // A strip of two triangles over the viewport; texture coordinates keep the input's
        // orientation unless a subclass sets other ones.
        vertices = floatBuffer(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
        texCoordBuffers = new FloatBuffer[]{floatBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f})};
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    protected void setWidth(int width) {
        if (!sizeFixed && this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    protected void setHeight(int height) {
        if (!sizeFixed && this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /**
     * Fixes the size: later setWidth and setHeight calls are ignored.
     */
    public void setSize(int width, int height) {
        sizeFixed = false;
        setWidth(width);
        setHeight(height);
        sizeFixed = true;
    }

    /**
     * Builds the program on the first call and the size-dependent objects after each size change,
     * then draws.
     */
    public void render() {
        if (!ready) {
            createProgram();
            ready = true;
        }
        if (sizeChanged) {
            sizeChanged = false;
            initialize();
        }
        draw();
    }

    /**
     * Called on the GL thread after each size change.
     */
    protected void initialize() {
    }

    /**
     * Compiles and links the shaders; the attributes are bound to 0 (position) and 1 (texture
     * coordinate).
     */
    protected void createProgram() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, getVertexShader()));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader()));
        GLES20.glBindAttribLocation(program, 0, "a_Position");
        GLES20.glBindAttribLocation(program, 1, "a_TexCoord");
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException(this + ": " + GLES20.glGetProgramInfoLog(program));
        }
    }

    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException(this + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    protected void draw() {
        if (textureId == 0) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(0);
        texCoordBuffers[0].position(0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffers[0]);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture0"), 0);
        setUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
    }

    /**
     * Filters pass their own uniform values here, just before drawing.
     */
    protected void setUniforms() {
    }

    protected final void setUniform(String name, float... values) {
        int location = GLES20.glGetUniformLocation(program, name);
        switch (values.length) {
            case 1:
                GLES20.glUniform1f(location, values[0]);
                break;
            case 2:
                GLES20.glUniform2f(location, values[0], values[1]);
                break;
            case 3:
                GLES20.glUniform3f(location, values[0], values[1], values[2]);
                break;
            case 4:
                GLES20.glUniform4f(location, values[0], values[1], values[2], values[3]);
                break;
            default:
                // 16 values: a 4x4 matrix, column by column.
                GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
                break;
        }
    }

    /**
     * Deletes the program; the next render builds it again.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        ready = false;
    }

    protected String getVertexShader() {
        return "attribute vec4 a_Position;\nattribute vec2 a_TexCoord;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  v_TexCoord = a_TexCoord;\n  gl_Position = a_Position;\n}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n}\n";
    }
}
