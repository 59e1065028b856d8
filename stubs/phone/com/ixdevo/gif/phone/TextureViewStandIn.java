/*
 * Stands in for the phone's screen under a TextureView, which Robolectric never draws through the GPU, so that the
 * view never gets its surface. Once the view is laid out with a size, it makes its SurfaceTexture and hands it to its
 * listener's onSurfaceTextureAvailable, as the phone does when it first draws the view. getBitmap() gives what the
 * video decoder would have drawn: a plain frame of the size of the video that the phone opened last (VideoStandIn),
 * or of the view before any. No picture is decoded. Registered for every test and the start by robolectric.properties.
 */
package com.ixdevo.gif.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        reflector(TextureViewReflector.class, view).onSizeChanged(w, h, oldw, oldh);
        if (view.getSurfaceTexture() == null && w > 0 && h > 0) {
            SurfaceTexture surface = new SurfaceTexture(0);
            view.setSurfaceTexture(surface);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, w, h);
            }
        }
    }

    @Implementation
    protected Bitmap getBitmap() {
        boolean opened = VideoStandIn.width > 0;
        return VideoStandIn.frame(opened ? VideoStandIn.width : view.getWidth(), opened ? VideoStandIn.height : view.getHeight());
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
