package com.ixdevo.gif.core.effect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * An OpenGL ES 2 surface that draws an Effect pipeline when asked to.
 */
public class FSurfaceView extends GLSurfaceView {

    public FSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public FSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public void setPipeline(Effect pipeline) {
        setRenderer(pipeline);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
