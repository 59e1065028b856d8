/*
 * Writes one decoded frame to its path as a JPEG at quality 100 on a worker thread, then records
 * the path on the shared FrameExtractor and posts a ProgressRunnable. Saves run concurrently, so
 * the path list and the done flag are changed only while holding the extractor's lock.
 */
package com.ixdevo.gif.core.download;

import android.graphics.Bitmap;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.util.IoUtils;

import java.io.FileOutputStream;

final class SaveFrameRunnable implements Runnable {
    final String outputPath;
    final Bitmap bitmap;

    SaveFrameRunnable(FrameExtractor owner, String outputPath, Bitmap bitmap) {
        this.owner = owner;
        this.outputPath = outputPath;
        this.bitmap = bitmap;
    }

    public final void run() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled once compressed and must not be used afterwards.
            bitmap.recycle();
            synchronized (owner) {
                owner.framePaths.add(outputPath);
                synchronized (owner) {
                    TaskExecutors.getInstance().mainExecutor
                        .execute(new ProgressRunnable(owner));
                }
            }
        } catch (Exception e) {
            // A failed save never adds its path, so progress cannot reach 100: the first one
            // reports the failure instead.
            e.printStackTrace();
            synchronized (owner) {
                if (!owner.done) {
                    owner.done = true;
                    TaskExecutors.getInstance().mainExecutor.execute(new ErrorRunnable(owner,
                        owner.activity.getString(R.string.can_not_access_sd_card)));
                }
            }
        } finally {
            // Closes the stream again on every path, which covers failures that happen before the
            // close above.
            IoUtils.closeQuietly(out);
        }
    }

    final FrameExtractor owner;
}
