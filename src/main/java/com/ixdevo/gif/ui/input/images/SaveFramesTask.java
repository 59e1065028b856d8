/*
 * Runs on the worker pool once per picture, started by processPicture after every image has been
 * measured. For a still image, it decodes at the stored sample size, crops, writes the file and
 * reports onSaved with the path, or with null on failure, always under the picture's tag. For a
 * GIF, it resets the loader's per-GIF counters, decodes the frames with the native Decoder and
 * queues one save job per cropped frame. A GIF that cannot be loaded closes the progress dialog
 * with a message.
 */
package com.ixdevo.gif.ui.input.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdevo.gif.R;
import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.core.cpp.Decoder;
import com.ixdevo.gif.core.executor.TaskExecutors;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes one selected image at targetSize wide and the shared crop height. A still image becomes a
 * single JPEG (a PNG where it has transparency) named by its index. A GIF has each frame handed to
 * a SaveBitmapTask as cache/data/data_<index>_<frame>.f.
 */
@SuppressWarnings("WeakerAccess")
final class SaveFramesTask implements Runnable {

    final ImageProcessTask loader;
    final ImageEntry picture;
    final int targetSize;

    SaveFramesTask(ImageProcessTask loader, ImageEntry picture, int targetSize) {
        this.loader = loader;
        this.picture = picture;
        this.targetSize = targetSize;
    }

    @Override
    public final void run() {
        String origin = picture.path;
        // Matches the tag processPicture registered, so onSaved or onFrameSaved releases the right
        // entry.
        String tag = "thread_" + picture.index;
        if (!ImageProcessTask.isGif(origin)) {
            FileOutputStream out = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // DecodeTask left the sample size in picture.sampleSize.
                options.inSampleSize = picture.sampleSize;
                Bitmap decodedImage = BitmapFactory.decodeFile(origin, options);

                // The image is scaled to targetSize wide and height*scale high, then the central
                // band of cropHeight rows is kept. For example, a scaled height of 360 with a crop
                // of 300 starts at row 30.
                Bitmap bitmap = ImageProcessTask.cropBitmap(loader, picture, decodedImage, targetSize);
                String imagePath = AppConfig2.getImagePath(this.loader.activity, this.picture.index);
                out = new FileOutputStream(imagePath);
                // A picture with transparency is kept as a PNG, so the export's Background shows
                // through it.
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();
                bitmap.recycle();
                // Reported only after the file is closed. The catch branch reports the same tag
                // with a null path, so a failed image still counts down the batch.
                loader.onSaved(imagePath, tag);
            } catch (Exception e) {
                loader.onSaved(null, tag);
                e.printStackTrace();
            } finally {
                // Only matters on the exception path. On success the stream has already been
                // closed.
                IoUtils.closeQuietly(out);
            }
        } else {
            // Shows the percentage text for the frame progress that follows.
            TaskExecutors.getInstance().mainExecutor.execute(new ShowProgressTask(loader));
            loader.updateProgress(0);

            // Reset per GIF because onFrameSaved turns it into a percent of this GIF's frames.
            // GIFs are saved one at a time, so the shared field is not raced.
            loader.loadedCount = 0;

            // The saved-path count this GIF must reach. With 12 paths already saved and 8 frames
            // the target is 20, which onFrameSaved compares against.
            loader.totalCount = loader.manageSavedPaths(null, 2);
            try {
                Decoder decoder = new Decoder();
                boolean result = decoder.load(origin);
                int frames = decoder.frameNum();

                loader.totalCount += frames;
                if (result) {
                    // Only the first frame's delay is kept for the whole batch.
                    loader.frameDelay = decoder.delay(0);
                    int k = 0;
                    while (k < frames) {
                        // The tag grows on each pass, giving thread_2_0, then thread_2_0_1, and so
                        // on. Each frame job therefore gets a distinct tag, registered before the
                        // job is queued.
                        tag = tag + "_" + k;
                        loader.manageSaveTasks(tag, 0);
                        Bitmap bitmap = decoder.frame(k);
                        Bitmap cropped = ImageProcessTask.cropBitmap(this.loader, this.picture, bitmap, targetSize);
                        String dataDirPath = this.loader.activity.getCacheDir() + "/data";
                        File dataDir = new File(dataDirPath);
                        if (!dataDir.exists()) {
                            dataDir.mkdirs();
                        }
                        // For picture 2, frame 0 is written to cache/data/data_2_0.f.
                        String path = dataDirPath + "/data_" + this.picture.index + "_" + k + ".f";
                        TaskExecutors.getInstance().workerPool.execute(new SaveBitmapTask(loader, path, cropped, picture, frames, tag));
                        k += 1;
                    }
                    // Closed only after every frame bitmap has been taken from it.
                    decoder.close();
                } else {
                    synchronized (loader) {
                        TaskExecutors.getInstance().mainExecutor.execute(new DismissAndScanTask(loader, loader.activity,
                                loader.activity.getString(R.string.can_not_load_gif) + ": " + origin));
                    }
                }
            } catch (Exception ex) {
                // Reported as a GIF that cannot be loaded, so the progress dialog closes instead of
                // waiting on frames that never come.
                TaskExecutors.getInstance().mainExecutor.execute(new DismissAndScanTask(loader, loader.activity,
                        loader.activity.getString(R.string.can_not_load_gif) + ": " + origin));
                ex.printStackTrace();
            }
        }
    }
}
