package com.ixdevo.gif.phone;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the upload of android.opengl.GLUtils: each texImage2D gives the texture bound to
 * the active unit (see GLES20Shadow) a copy of the bitmap.
 */
@Implements(GLUtils.class)
public class GLUtilsShadow {

    @Implementation
    protected static int native_texImage2D(int target, int level, int internalFormat, Bitmap bitmap, int type, int border) {
        GLES20Shadow.upload(bitmap);
        return 0;
    }
}
