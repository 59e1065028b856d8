/*
 * Worker task for one frame: crops it through the fragment's crop view, overwrites the same file
 * as PNG and, under the fragment's lock, counts it and posts the overall percentage.
 */
package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;

import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.core.executor.TaskExecutors;

import java.io.FileOutputStream;
import java.io.IOException;

final class SaveCropTask implements Runnable {
    final CropFragment fragment;
    final String path;

    SaveCropTask(CropFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void run() {
        Bitmap bitmap = fragment.cropView.getCroppedBitmap(path);
        FileOutputStream fos = null;
        try {
            // Writes over the source frame in place.
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            // The frame is not written: the user is told, and it is counted below all the same,
            // so the save still ends.
            fragment.showStorageError();
        } finally {
            IoUtils.closeQuietly(fos);
        }
        synchronized (fragment) {
            fragment.savedCount++;
            // Integer division reaches 100 only when the last frame is counted: with 4 paths the
            // third gives 75 and the fourth 100, and the lock lets only the task counting the last
            // frame get 100.
            int progress = fragment.savedCount * 100 / fragment.paths.size();
            TaskExecutors.getInstance().mainExecutor.execute(new CropProgressRunnable(fragment, progress));
        }
    }
}
