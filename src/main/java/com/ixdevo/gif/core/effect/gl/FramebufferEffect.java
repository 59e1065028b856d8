/*
 * Renders an effect into an offscreen framebuffer whose color attachment is a texture, then passes
 * that texture to registered FrameRenderer listeners. draw creates the framebuffer, texture and
 * depth renderbuffer on first use once the size is nonzero. It draws through the parent into them
 * only when renderToBuffer is set, then calls every listener with the texture name and whether
 * fresh content was drawn. The listener list is guarded by lock so that setListener on another
 * thread does not collide with draw's iteration. release deletes all three GL objects and nulls
 * them so the next draw rebuilds them.
 */
package com.ixdevo.gif.core.effect.gl;

import android.opengl.GLES20;

import com.ixdevo.gif.core.effect.BaseEffect;
import com.ixdevo.gif.core.effect.render.FrameRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FramebufferEffect extends BaseEffect {
    /**
     * These single-element arrays hold GL names in the form the GLES20 gen and delete calls take.
     * null means not created yet or released, and draw checks framebuffer for null to decide on a
     * rebuild.
     */
    protected int[] framebuffer;
    protected int[] texture;
    protected int[] renderBuffer;
    protected List<FrameRenderer> listeners = new ArrayList<>();
    protected boolean renderToBuffer;
    /**
     * Guards only the listener list, separately from the object's own monitor.
     */
    protected Object lock = new Object();

    /**
     * Replaces any registered listeners with this one, so at most one listener is held after the
     * call.
     */
    public final synchronized void setListener(FrameRenderer frameRenderer) {
        synchronized (this.lock) {
            this.listeners.clear();
            this.listeners.add(frameRenderer);
        }
    }

    @Override
    public void release() {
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
        boolean newData = false;
        if (this.framebuffer == null) {
            if (this.width == 0 || this.height == 0) {
                // With no size there is nothing to allocate, so the frame is skipped and listeners
                // are not called.
                return;
            }
            this.createBuffers();
        }
        if (this.renderToBuffer) {
            // Render into the offscreen framebuffer, then restore the default one
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
            super.draw();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            newData = true;
        }
        synchronized (this.lock) {
            Iterator<FrameRenderer> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                // Listeners are called on every frame, even when nothing new was drawn; newData
                // tells them whether the texture changed in this call.
                iterator.next().drawFrame(this.texture[0], this, newData);
            }
        }
    }

    @Override
    protected void initialize() {
        // A failed setup is printed rather than thrown, so initialization carries on.
        try {
            this.createBuffers();
        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        }
    }

    /**
     * Deletes any previous objects first, so a rebuild does not leak GL names. It then allocates a
     * width by height RGBA texture with no initial data as the color attachment, plus a 16-bit
     * depth renderbuffer, and leaves the framebuffer bound.
     */
    private void createBuffers() {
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
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.width, this.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.texture[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, this.height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderBuffer[0]);
        // An incomplete framebuffer, for example one with a zero width or height, throws with the
        // status and the pending GL error.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException(this + ": Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError());
        }
    }
}
