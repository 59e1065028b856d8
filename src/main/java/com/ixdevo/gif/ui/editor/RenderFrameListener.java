/*
 * Forwards each frame captured in a render pass to a FrameRenderTask on the main executor. onFrame
 * handles the last frame, at index paths.size() - 1, then ends the pass by pointing the player
 * back at renderer and dropping the grabber.
 */
package com.ixdevo.gif.ui.editor;

import android.graphics.Bitmap;

import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.effect.render.FrameCallback;

final class RenderFrameListener implements FrameCallback {
    final RenderFragment fragment;

    RenderFrameListener(RenderFragment renderFragment) {
        fragment = renderFragment;
    }

    @Override
    public final void onIndexedFrame(Bitmap frameBitmap, int frameIndex) {
        TaskExecutors.getInstance().mainExecutor.execute(new FrameRenderTask(fragment, frameBitmap, frameIndex));
    }

    @Override
    public final void onFrame(Bitmap lastBitmap) {
        TaskExecutors.getInstance().mainExecutor.execute(new FrameRenderTask(fragment, lastBitmap, fragment.paths.size() - 1));
        fragment.player.setListener(fragment.renderer);
        fragment.frameSequence = null;
    }
}
