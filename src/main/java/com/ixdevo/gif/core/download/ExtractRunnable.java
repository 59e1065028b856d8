/*
 * Decodes a gif on a worker thread and queues one SaveFrameRunnable per frame on the worker pool,
 * summing the frame delays into the shared FrameExtractor as it goes. If the decoder cannot load
 * the file, it posts an ErrorRunnable naming the path to the main executor instead.
 */
package com.ixdevo.gif.core.download;

import android.graphics.Bitmap;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Decoder;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.util.AppConfig2;

final class ExtractRunnable implements Runnable {
    private String gifPath;

    ExtractRunnable(FrameExtractor owner, String gifPath) {
        this.owner = owner;
        this.gifPath = gifPath;
    }

    public final void run() {
        Decoder decoder = new Decoder();
        boolean loaded = decoder.load(gifPath);
        // frameNum is stored before the load check because ProgressRunnable divides by it to get
        // the percentage.
        owner.frameNum = decoder.frameNum();
        if (loaded) {
            for (int i = 0; i < owner.frameNum; i++) {
                // totalDelay holds the plain sum here. ProgressRunnable later turns it into the
                // average per frame.
                owner.totalDelay += decoder.delay(i);
                Bitmap bitmap = decoder.frame(i);
                String outputPath =
                    AppConfig2.getFramePath(owner.activity, i);
                TaskExecutors.getInstance().workerPool
                    .execute(new SaveFrameRunnable(owner, outputPath, bitmap));
            }
            decoder.close();
        } else {
            String message = owner.activity.getString(R.string.can_not_load_gif) + ": " + gifPath;
            synchronized (owner) {
                TaskExecutors.getInstance().mainExecutor
                    .execute(new ErrorRunnable(owner, message));
            }
        }
    }

    final FrameExtractor owner;
}
