package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.core.executor.TaskExecutors;

import java.io.FileOutputStream;
import java.io.IOException;

final class FlipSaveTask implements Runnable {
    final FlipFragment fragment;
    final String path;

    FlipSaveTask(FlipFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void run() {
        // Runs on a worker thread. It renders this frame through the crop view, and the result
        // then replaces the file it came from.
        Bitmap bmp = fragment.cropImageView.renderFrame(path);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            bmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // The frame is not written: the user is told, and it is counted below all the same,
            // so the save still ends.
            fragment.showStorageError();
        } finally {
            // Closes the stream when an exception skips the close above.
            IoUtils.closeQuietly(fos);
        }
        // Report the share of frames done so far on the main executor
        synchronized (fragment) {
            // The add and the size read share one lock, so each task gets a distinct count.
            // With 3 frames, progress goes 33, 66, 100.
            fragment.savedPaths.add(path);
            final int progress = (100 * fragment.savedPaths.size()) / fragment.paths.size();
            TaskExecutors.getInstance().mainExecutor.execute(new FlipProgressTask(fragment, progress));
        }
    }
}
