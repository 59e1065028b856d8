package com.ixdevo.gif.core.effect;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of an FSurfaceView: each drawn frame renders the source, which hands its result on
 * to its listeners.
 */
public class Effect implements GLSurfaceView.Renderer {
    public int width;
    public int height;
    private BaseEffect source;
    private boolean started;

    public void setSource(BaseEffect source) {
        this.source = source;
    }

    /**
     * Frames are drawn only after this.
     */
    public void start() {
        started = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (started && source != null) {
            source.render();
        }
    }
}
