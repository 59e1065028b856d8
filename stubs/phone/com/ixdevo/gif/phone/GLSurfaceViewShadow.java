package com.ixdevo.gif.phone;

import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the GL thread and surface of android.opengl.GLSurfaceView, in place of
 * Robolectric's ShadowGLSurfaceView (whose renderer is never called). Everything runs on the main
 * looper: once the view has a size (when it is laid out, or when setRenderer is called on a laid-out
 * view) the renderer gets onSurfaceCreated, onSurfaceChanged with that size and a first
 * onDrawFrame; each requestRender then posts one onDrawFrame, and queueEvent posts its runnable.
 * Frames are drawn only when requested, whatever the render mode. The picture a frame draws to the
 * screen is shown as the view's foreground.
 */
@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView realView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private boolean drawPending;
    private int surfaceWidth;
    private int surfaceHeight;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handler.post(GLSurfaceViewShadow.this::surfaceChanged);
            }
        });
        handler.post(this::surfaceChanged);
    }

    private void surfaceChanged() {
        int width = realView.getWidth();
        int height = realView.getHeight();
        if (width == 0 || height == 0 || (width == surfaceWidth && height == surfaceHeight)) {
            return;
        }
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        surfaceWidth = width;
        surfaceHeight = height;
        renderer.onSurfaceChanged(null, width, height);
        drawFrame();
    }

    private void drawFrame() {
        drawPending = false;
        GLES20Shadow.screen = null;
        renderer.onDrawFrame(null);
        // What the frame drew to the screen is shown over the view, so screenshots hold it.
        if (GLES20Shadow.screen != null) {
            realView.setForeground(new BitmapDrawable(realView.getResources(), GLES20Shadow.screen));
        }
    }

    @Implementation
    protected void requestRender() {
        // Before the surface exists, its first frame draws anyway.
        if (created && !drawPending) {
            drawPending = true;
            handler.post(this::drawFrame);
        }
    }

    @Implementation
    protected void queueEvent(Runnable runnable) {
        handler.post(runnable);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
