package com.ixdevo.gif.phone;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the phone's OpenGL ES 2.0 driver (android.opengl.GLES20), in place of Robolectric's
 * own ShadowGLES20. Shaders are not run: a texture holds a bitmap, and a draw copies the texture
 * bound to unit 0 as it is into the texture of the bound framebuffer, scaled to that texture's size.
 * A texture's bitmap row r is GL row r (row 0 at the bottom), as GLUtils.texImage2D uploads a
 * bitmap's first row there; glReadPixels reads from row 0 up, in RGBA bytes, as a GPU does. Pixel
 * data handed to glTexImage2D is not read (the app uploads pictures through GLUtils). Every other
 * call accepts its arguments; objects get fresh ids and every status reads as success.
 */
@Implements(GLES20.class)
public class GLES20Shadow {
    private static int lastId;
    private static int activeUnit;
    private static int boundFramebuffer;
    static Bitmap screen;
    private static final Map<Integer, Bitmap> textures = new HashMap<>();
    private static final Map<Integer, Integer> boundTextures = new HashMap<>();
    private static final Map<Integer, Integer> attachments = new HashMap<>();
    private static final Map<String, Integer> locations = new HashMap<>();

    @Resetter
    public static void reset() {
        lastId = 0;
        activeUnit = 0;
        boundFramebuffer = 0;
        screen = null;
        textures.clear();
        boundTextures.clear();
        attachments.clear();
        locations.clear();
    }

    /**
     * Called by GLUtilsShadow: the texture bound to the active unit gets a copy of the bitmap.
     */
    static void upload(Bitmap bitmap) {
        Integer texture = boundTextures.get(activeUnit);
        if (texture != null) {
            textures.put(texture, bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    private static void generate(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++lastId;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        generate(n, ids, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        generate(n, ids, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] ids, int offset) {
        generate(n, ids, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] ids, int offset) {
        generate(n, ids, offset);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastId;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastId;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        params[offset] = name == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = name == GLES20.GL_LINK_STATUS || name == GLES20.GL_VALIDATE_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    private static int location(int program, String name) {
        String key = program + " " + name;
        if (!locations.containsKey(key)) {
            locations.put(key, locations.size());
        }
        return locations.get(key);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(program, name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(program, name);
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        boundTextures.put(activeUnit, texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level) {
        if (attachment == GLES20.GL_COLOR_ATTACHMENT0) {
            attachments.put(boundFramebuffer, texture);
        }
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
        Integer texture = boundTextures.get(activeUnit);
        if (texture != null && width > 0 && height > 0) {
            textures.put(texture, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(ids[offset + i]);
        }
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            attachments.remove(ids[offset + i]);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        Bitmap source = textures.get(boundTextures.get(0));
        Integer target = attachments.get(boundFramebuffer);
        Bitmap old = target == null ? null : textures.get(target);
        if (boundFramebuffer == 0) {
            // Drawn to the screen: the view shows it (see GLSurfaceViewShadow).
            screen = source;
            return;
        }
        if (source == null || old == null) {
            return;
        }
        if (source.getWidth() == old.getWidth() && source.getHeight() == old.getHeight()) {
            textures.put(target, source.copy(Bitmap.Config.ARGB_8888, true));
        } else {
            textures.put(target, Bitmap.createScaledBitmap(source, old.getWidth(), old.getHeight(), true));
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Integer texture = attachments.get(boundFramebuffer);
        Bitmap bitmap = texture == null ? null : textures.get(texture);
        if (bitmap == null) {
            return;
        }
        ByteBuffer bytes = ByteBuffer.allocate(width * height * 4);
        for (int row = y; row < y + height; row++) {
            for (int column = x; column < x + width; column++) {
                int color = bitmap.getPixel(column, row);
                bytes.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
            }
        }
        bytes.flip();
        // Written from the buffer's position on, in the byte order of the buffer's own view.
        if (pixels instanceof IntBuffer) {
            IntBuffer ints = (IntBuffer) pixels;
            ints.duplicate().put(bytes.order(ints.order()).asIntBuffer());
        } else if (pixels instanceof ByteBuffer) {
            ((ByteBuffer) pixels).duplicate().put(bytes);
        }
    }
}
