package com.ixdevo.gif.ui.editor;

import android.graphics.Bitmap;

import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.effect.render.FrameCallback;

final class SaveFrameListener implements FrameCallback {
    final RenderFragment fragment;

    SaveFrameListener(RenderFragment renderFragment) {
        fragment = renderFragment;
    }

    @Override
    public final void onIndexedFrame(Bitmap bitmap, int index) {
        // Unless currentFrameOnly, each frame is written over its own path and the next one is
        // requested on the main thread; with it, only the current frame is written.
        if (!fragment.currentFrameOnly) {
            TaskExecutors.getInstance().workerPool.execute(new SaveBitmapTask(fragment, fragment.paths.get(index), bitmap));
            TaskExecutors.getInstance().mainExecutor.execute(new NextFrameTask(this, index));
        } else {
            // Only the current frame is written; no further frame is requested
            TaskExecutors.getInstance().workerPool.execute(new SaveBitmapTask(fragment, fragment.paths.get(fragment.currentIndex), bitmap));
        }
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        // The final frame is written to the last path.
        TaskExecutors.getInstance().workerPool.execute(new SaveBitmapTask(fragment, fragment.paths.get(fragment.paths.size() - 1), bitmap));
    }
}
