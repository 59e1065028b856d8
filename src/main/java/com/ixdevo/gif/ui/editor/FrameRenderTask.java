/*
 * Builds one output frame on the main thread. The captured frame is scaled to the fragment's
 * output size. When stickers or a border image are present, the sticker layer is drawn over it.
 * The result goes to the callback with its frame index.
 */
package com.ixdevo.gif.ui.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixdevo.gif.util.BitmapUtils;

final class FrameRenderTask implements Runnable {
    final RenderFragment fragment;
    final Bitmap frame;
    final int index;

    FrameRenderTask(RenderFragment renderFragment, Bitmap frameBitmap, int frameIndex) {
        fragment = renderFragment;
        frame = frameBitmap;
        index = frameIndex;
    }

    @Override
    public final void run() {
        // A zero size is taken from the first frame that runs, for example 480x360, and then holds
        // for every later frame of the pass.
        if (fragment.outputWidth == 0) {
            fragment.outputWidth = frame.getWidth();
        }
        if (fragment.outputHeight == 0) {
            fragment.outputHeight = frame.getHeight();
        }
        Bitmap frameBitmap = BitmapUtils.scaleBitmap(frame, fragment.outputWidth, fragment.outputHeight);
        if (fragment.needsOverlay) {
            // Sets which stickers show at this index before the layer is drawn.
            fragment.updateStickerVisibility(index);
            // The layer is drawn at the preview size, then scaled so it covers the scaled frame
            // exactly.
            Bitmap stickerBmp = Bitmap.createBitmap(fragment.renderWidth, fragment.renderHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stickerBmp);
            fragment.stickerLayer.draw(canvas);
            Bitmap stickerBitmap = BitmapUtils.scaleBitmap(stickerBmp, fragment.outputWidth, fragment.outputHeight);
            Bitmap resultBitmap = Bitmap.createBitmap(fragment.outputWidth, fragment.outputHeight, Bitmap.Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            resultCanvas.drawBitmap(frameBitmap, 0.0f, 0.0f, paint);
            resultCanvas.drawBitmap(stickerBitmap, 0.0f, 0.0f, paint);
            frameBitmap = resultBitmap;
        }
        fragment.callback.addFrame(frameBitmap, index);
    }
}
