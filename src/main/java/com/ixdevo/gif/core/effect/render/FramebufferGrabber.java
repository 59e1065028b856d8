package com.ixdevo.gif.core.effect.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.ixdevo.gif.core.effect.BaseEffect;
import com.ixdevo.gif.core.effect.gl.FramebufferEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * An effect that grabs a drawn frame into a bitmap on request and hands it to a callback.
 * Also handles indexing frames.
 */
public final class FramebufferGrabber extends BaseEffect implements FrameRenderer {
    /**
     * Texture coordinates for each of the four rotations handled by this effect.
     */
    private static final float[] TEXTURE_ROTATION_0 = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };
    /**
     * Each table lists four (s, t) pairs in the same vertex order as the 0-degree table, so only
     * the texture mapping changes between rotations.
     */
    private static final float[] TEXTURE_ROTATION_90 = new float[]{
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f
    };
    private static final float[] TEXTURE_ROTATION_180 = new float[]{
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };
    private static final float[] TEXTURE_ROTATION_270 = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };
    private int frameCount; // how many total frames to index
    private int frameIndex; // current frame being indexed; 1-based
    private int[] framebufferIds;
    private int[] textureIds;
    private int[] renderbufferIds;
    /**
     * Listener waiting for rendered bitmaps if we've requested it.
     */
    public FrameCallback listener;
    /**
     * Set when the next drawn frame should be captured.
     */
    public boolean capturePending;

    public FramebufferGrabber(int frames) {
        frameCount = frames;
        frameIndex = 1;

        // The buffer index is the rotation: 0, 90, 180, 270 degrees. The buffers are direct and in
        // native byte order so GL can read them, at 4 bytes per float, so 8 floats take 32 bytes.
        texCoordBuffers = new FloatBuffer[4];
        texCoordBuffers[0] = ByteBuffer.allocateDirect(TEXTURE_ROTATION_0.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so rewinding to 0 makes reads start at the first
        // coordinate.
        texCoordBuffers[0].put(TEXTURE_ROTATION_0).position(0);
        texCoordBuffers[1] = ByteBuffer.allocateDirect(TEXTURE_ROTATION_90.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffers[1].put(TEXTURE_ROTATION_90).position(0);
        texCoordBuffers[2] = ByteBuffer.allocateDirect(TEXTURE_ROTATION_180.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffers[2].put(TEXTURE_ROTATION_180).position(0);
        texCoordBuffers[3] = ByteBuffer.allocateDirect(TEXTURE_ROTATION_270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffers[3].put(TEXTURE_ROTATION_270).position(0);
    }

    @Override
    public final void release() {
        super.release();
        releaseGlResources();
    }

    /**
     * Draws the current frame and passes it to the waiting handler.
     *
     * Should be run on the rendering thread.
     */
    @Override
    public final void draw() {
        // Nothing is drawn at all unless a capture is pending.
        if (!capturePending) {
            // nobody is waiting for the next frame
            return;
        }
        // The framebuffer is created on first use, and only once both sizes are nonzero, because
        // its attachments are allocated at width by height.
        if (framebufferIds == null) {
            if (width == 0 || height == 0) {
                return;
            }
            createFramebuffer();
        }
        // Bind before super.draw so the frame renders into the offscreen texture, not the current
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        super.draw();
        // glReadPixels writes four bytes per pixel, so width*height ints hold the whole frame.
        int[] pixels = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(pixels);
        intBuffer.position(0);
        GLES20.glReadPixels(
                0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer
        );
        // Restore the default framebuffer so later draws are not redirected here.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // On a little-endian device the RGBA bytes read as 0xAABBGGRR, while ARGB_8888 ints are
        // 0xAARRGGBB. For example, 0xFF0000FF becomes 0xFFFF0000.
        for (int x = 0; x < pixels.length; x++) {
            // swap the red and blue channels, keeping alpha and green
            pixels[x] = pixels[x] & ~0xff00ff | pixels[x] >> 16 & 0xff | pixels[x] << 16 & 0xff0000;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Cleared before the listener runs, so a listener that sets it again requests the next
        // frame without that request being overwritten.
        capturePending = false;
        // Frames 1 to frameCount-1 go to onIndexedFrame with a 0-based index. Every capture after
        // that goes to onFrame. With frameCount 3, the indexes are 0 and 1, then onFrame follows.
        // With frameCount 1 or less, every capture goes to onFrame.
        if (frameIndex < frameCount) {
            if (listener != null) {
                listener.onIndexedFrame(bitmap, frameIndex - 1);
            }
            frameIndex++;
        } else {
            if (listener != null) {
                listener.onFrame(bitmap);
            }
        }
    }

    /**
     * Release all GL resources to avoid leaks.
     */
    private void releaseGlResources() {
        // Each id array is nulled after deletion, so a repeated call deletes nothing twice and
        // draw knows it must recreate the framebuffer.
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            renderbufferIds = null;
        }
    }

    @Override
    protected final void initialize() {
        // Builds the framebuffer at the current width and height, replacing any earlier one.
        createFramebuffer();
    }

    /**
     * Prepares and binds an off-screen framebuffer with a color texture and a depth
     * renderbuffer, so a drawn frame can be read back.
     */
    private void createFramebuffer() {
        releaseGlResources(); // clear out old in case we double up on the frame buffer
        framebufferIds = new int[1];
        textureIds = new int[1];
        renderbufferIds = new int[1];
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, renderbufferIds, 0);
        GLES20.glGenTextures(1, textureIds, 0);
        // This framebuffer is left bound when the method returns.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Null data allocates storage without uploading pixels. The texture only serves as the
        // color target.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        );
        // GLES 2.0 treats a non-power-of-two texture as incomplete unless the min filter uses no
        // mipmaps and both wrap modes clamp to edge. Frame sizes are seldom powers of two.
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR
        );
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR
        );
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureIds[0], 0
        );
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
        // Depth storage must match the color texture's width and height, or the framebuffer is
        // incomplete.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, renderbufferIds[0]);
        // A setup failure throws here, and the message carries both the status and glGetError.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException(this +
                    ": Failed to set up render buffer with status " + status +
                    " and error " + GLES20.glGetError());
        }
    }

    @Override
    public final void drawFrame(int texture, FramebufferEffect target, boolean newData) {
        // The size comes from target, replacing any earlier size before render.
        textureId = texture;
        setWidth(target.width);
        setHeight(target.height);
        render();
    }
}
