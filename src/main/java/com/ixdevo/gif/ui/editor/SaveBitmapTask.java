/*
 * Writes one saved frame as a PNG over its file path on a worker thread, then reports progress to
 * the main thread. The count and the percentage are updated under a lock on the fragment, because
 * these tasks run on a worker pool.
 */
package com.ixdevo.gif.ui.editor;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.core.executor.TaskExecutors;

import java.io.FileOutputStream;
import java.io.IOException;

final class SaveBitmapTask implements Runnable {
    final RenderFragment fragment;
    final String path;
    final Bitmap bitmap;

    SaveBitmapTask(RenderFragment renderFragment, String filePath, Bitmap gifBitmap) {
        fragment = renderFragment;
        path = filePath;
        bitmap = gifBitmap;
    }

    @Override
    public final void run() {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // The frame is not written: the user is told, and it is counted below all the same,
            // so the save still ends.
            fragment.showStorageError();
        } finally {
            IoUtils.closeQuietly(stream);
        }
        synchronized (fragment) {
            fragment.savedCount++;
            // Integer percentage of the frames saved, so 3 of 8 gives 37. It reaches 100 once
            // savedCount equals paths.size(), which ProgressUpdateTask treats as done.
            int progress = fragment.savedCount * 100 / fragment.paths.size();
            TaskExecutors.getInstance().mainExecutor.execute(new ProgressUpdateTask(fragment, progress));
        }
    }
}
