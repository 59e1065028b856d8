/*
 * Decodes an image file into a bitmap and turns it into a GL texture for the parent's framebuffer
 * drawing. loadImage stores the bitmap, sets needsUpload and asks for a render. The next draw on
 * the GL thread replaces any earlier texture with the bitmap, recycles the bitmap and turns on
 * rendering into the offscreen buffer, then hands over to the parent draw. release deletes the
 * texture and sets the upload flag again only while the bitmap still holds pixels.
 */
package com.ixdevo.gif.core.effect.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows an image file: decoding runs on the calling thread, while the texture upload waits for
 * draw on the GL thread; the two hold this object's lock, so a new image is not lost mid-upload.
 */
public final class FileBitmapEffect extends FramebufferEffect {
    private int width;
    private int height;
    private Bitmap bitmap;
    private GLSurfaceView surfaceView;
    /**
     * Tells the GL thread that a decoded bitmap is waiting for upload; loadImage and release set
     * it, and draw clears it after the upload.
     */
    private boolean needsUpload;

    public FileBitmapEffect(GLSurfaceView surfaceView, String file) {
        this.surfaceView = surfaceView;
        loadImage(file);
    }

    @Override
    protected final synchronized void draw() {
        if (this.needsUpload) {
            // Upload the decoded bitmap as a new texture on the GL thread
            if (this.textureId != 0) {
                // Deleting the earlier image's texture before generating a new one keeps repeated
                // loads from piling up GL textures.
                GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            }
            int[] textureHandle = new int[1];
            GLES20.glGenTextures(1, textureHandle, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
            // The pixels now live in the texture, so the bitmap's memory is freed; after this the
            // bitmap cannot be uploaded again.
            this.bitmap.recycle();
            this.textureId = textureHandle[0];
            this.needsUpload = false;
            // Makes the parent draw this new texture into its framebuffer on this same frame.
            this.renderToBuffer = true;
        }
        super.draw();
    }

    @Override
    public final void release() {
        super.release();
        if (this.textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = 0;
        }
        // An uploaded bitmap was recycled, so only one not yet uploaded is uploaded again.
        this.needsUpload = this.bitmap != null && !this.bitmap.isRecycled();
    }

    public final synchronized void loadImage(String file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decode at the file's own pixel size, with no density scaling.
        opts.inScaled = false;
        Bitmap image = BitmapFactory.decodeFile(file, opts);
        // decodeFile returns null when the file cannot be read or decoded, and then the current
        // image and texture stay as they are.
        if (image != null) {
            this.bitmap = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.setSize(this.width, this.height);
            this.needsUpload = true;
            this.texCoordBuffers = new FloatBuffer[4];
            // Each buffer holds four corners of two floats, so 8 floats of 4 bytes make 32 bytes,
            // in native byte order. All four buffers list the same unit-square corners in
            // different orders; for example, buffer 0 runs (0,1),(1,1),(0,0),(1,0).
            this.texCoordBuffers[0] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffers[0].put(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f}).position(0);
            this.texCoordBuffers[1] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffers[1].put(new float[]{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f}).position(0);
            this.texCoordBuffers[2] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffers[2].put(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f}).position(0);
            this.texCoordBuffers[3] = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.texCoordBuffers[3].put(new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f}).position(0);
            // Wakes the GL thread so that draw runs and does the upload.
            this.surfaceView.requestRender();
        }
    }
}
