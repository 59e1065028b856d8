package com.ixdevo.gif.core.effect.gl;

import android.opengl.GLES20;

import com.ixdevo.gif.core.effect.BaseEffect;
import com.ixdevo.gif.core.effect.render.FrameRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders into its own texture-backed framebuffer and hands that texture to the listeners. GL
 * objects are created lazily and need the thread that owns the GL context.
 */
public abstract class FramebufferEffect extends BaseEffect {
    protected int[] framebuffer;
    protected int[] texture;
    protected int[] renderBuffer;
    protected List listeners = new ArrayList();
    protected boolean renderToBuffer;
    protected Object lock = new Object();

    /**
     * Replaces every listener with this one; holding lock keeps the list from changing while draw
     * iterates it.
     */
    public final synchronized void setListener(FrameRenderer frameRenderer) {
        synchronized (this.lock) {
            this.listeners.clear();
            this.listeners.add(frameRenderer);
        }
    }

    @Override
    public void release() {
        // Nulling the arrays makes the next draw rebuild the buffers.
        super.release();
        if (this.framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, this.framebuffer, 0);
            this.framebuffer = null;
        }
        if (this.texture != null) {
            GLES20.glDeleteTextures(1, this.texture, 0);
            this.texture = null;
        }
        if (this.renderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, this.renderBuffer, 0);
            this.renderBuffer = null;
        }
    }

    @Override
    protected void draw() {
        boolean bl = false;
        if (this.framebuffer == null) {
            // A zero-sized attachment cannot complete the framebuffer, so nothing is drawn until a
            // size is set.
            if (this.width == 0 || this.height == 0) {
                return;
            }
            this.createBuffers();
        }
        if (this.renderToBuffer) {
            // Render into the offscreen framebuffer, then restore the default one
            GLES20.glBindFramebuffer(36160, this.framebuffer[0]);
            super.draw();
            GLES20.glBindFramebuffer(36160, 0);
            // Tells listeners the texture got new content this frame; they are still called, with
            // false, when it did not.
            bl = true;
        }
        synchronized (this.lock) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((FrameRenderer) iterator.next()).drawFrame(this.texture[0], this, bl);
            }
            return;
        }
    }

    @Override
    protected void initialize() {
        // Failures are only logged. The arrays are assigned before the status check, so draw does
        // not retry until release clears them.
        try {
            this.createBuffers();
            return;
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
            return;
        }
    }

    private void createBuffers() {
        // Old objects go first so a rebuild at a new size leaks nothing.
        if (this.framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, this.framebuffer, 0);
            this.framebuffer = null;
        }
        if (this.texture != null) {
            GLES20.glDeleteTextures(1, this.texture, 0);
            this.texture = null;
        }
        if (this.renderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, this.renderBuffer, 0);
            this.renderBuffer = null;
        }
        this.framebuffer = new int[1];
        this.texture = new int[1];
        this.renderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, this.framebuffer, 0);
        GLES20.glGenRenderbuffers(1, this.renderBuffer, 0);
        GLES20.glGenTextures(1, this.texture, 0);
        GLES20.glBindFramebuffer(36160, this.framebuffer[0]);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.texture[0]);
        // Null data only allocates storage at the frame size.
        GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.texture[0], 0);
        GLES20.glBindRenderbuffer(36161, this.renderBuffer[0]);
        GLES20.glRenderbufferStorage(36161, 33189, this.width, this.height);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderBuffer[0]);
        int n = GLES20.glCheckFramebufferStatus(36160);
        if (n != 36053) {
            throw new RuntimeException(this + ": Failed to set up render buffer with status " + n + " and error " + GLES20.glGetError());
        }
    }
}
