package com.ixdevo.gif.ui.input.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Turns the selected images into same-sized frames on disk. First a DecodeTask per image measures
 * it. When all are measured, the smallest scaled height becomes the shared crop height. GIFs are
 * then saved one after another, followed by the still images in parallel. Progress is tracked
 * through tag lists guarded by this instance's lock.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
final class ImageProcessTask {

    Activity activity;
    // Kept in selection order. An entry's index is used both in its "thread_<index>" tag and as
    // its file number.
    ArrayList pictures = new ArrayList<>();
    ArrayList savedPaths = new ArrayList<>();
    // Holds one scaled height per measured image, at maxWidth wide.
    ArrayList heights = new ArrayList<>();
    private final String threadPrefix = "thread_";
    private ArrayList threadTags = new ArrayList<>();
    private ArrayList saveTags = new ArrayList<>();
    ArrayList gifPictures = new ArrayList<>();
    ArrayList stillPictures = new ArrayList<>();

    ImagePickCallback callback;

    int finishedCount;
    int loadedCount;
    int imageCount;
    int frameDelay;
    int maxSize;
    int cropHeight;
    int totalCount;

    ProgressDialog2 progressDialog;


    // Scales to targetSize wide and to the scaled height DecodeTask measured, then cuts a
    // vertically centred band of cropHeight. For example, a scaled height of 900 and a cropHeight
    // of 600 start the band at y = 150. The band fits because cropHeight is the smallest of the
    // same scaled heights.
    static Bitmap cropBitmap(ImageProcessTask loader, ImageEntry picture, Bitmap bitmap, int targetSize) {
        Bitmap resizedBitmap = BitmapUtils.scaleBitmap(bitmap, targetSize, (int) (picture.height * picture.scale));
        return Bitmap.createBitmap(resizedBitmap, 0, (resizedBitmap.getHeight() - loader.cropHeight) / 2, targetSize, loader.cropHeight);
    }

    // Called after a GIF frame was saved; once all frames are done, continues with the next GIF or the still images.
    static void onFrameSaved(ImageProcessTask loader, ImageEntry picture, int frameCount, String tag) {
        synchronized (loader) {
            loader.loadedCount++;
            // Percent of this GIF's frames done. For example, 30 of 60 frames gives 50.
            loader.updateProgress(loader.loadedCount * 100 / frameCount);
            loader.manageSaveTasks(tag, 1);
            int savedCount = loader.manageSavedPaths(null, 2);
            boolean noPendingSaves = loader.manageSaveTasks(tag, 2) == 0;
            if (loader.totalCount == savedCount && noPendingSaves) {
                loader.manageThreadTasks("thread_" + picture.index, 1);
                loader.finishedCount++;
                loader.dispatchStatus();
                // The next GIF is started only from here, so GIFs never decode at the same time.
                // Still images follow the last GIF. If there are none, onSaved(null, null)
                // finishes the run.
                int index = loader.gifPictures.indexOf(picture);
                if (index < loader.gifPictures.size() - 1) {
                    index++;
                    loader.processPicture((ImageEntry) loader.gifPictures.get(index), loader.maxSize);
                } else if (loader.stillPictures.size() > 0) {
                    for (ImageEntry still : (ArrayList<ImageEntry>) loader.stillPictures) {
                        loader.processPicture(still, loader.maxSize);
                    }
                } else {
                    loader.onSaved(null, null);
                }
            }
        }
    }

    // Called after an image was measured; once all are measured, starts saving GIFs first, then still images.
    static void onDecoded(ImageProcessTask loader, String tag) {
        int i = 0;
        synchronized (loader) {
            loader.manageThreadTasks(tag, 1);
            loader.dispatchStatus();
            // Only the last DecodeTask to release its tag gets past this check.
            if (loader.manageThreadTasks(null, 2) == 0) {
                // No picture could be measured: the dialog closes with the message instead of
                // waiting on a batch that cannot start.
                if (loader.heights.isEmpty()) {
                    TaskExecutors.getInstance().mainExecutor.execute(new DismissAndScanTask(loader, loader.activity,
                            loader.activity.getString(R.string.can_not_load_image)));
                    return;
                }
                Collections.sort(loader.heights);
                // Sorting is ascending, so index 0 is the smallest height. This needs at least one
                // image that was measured successfully.
                loader.cropHeight = ((Integer) loader.heights.get(0)).intValue();
                loader.imageCount = loader.pictures.size();
                loader.dispatchStatus();
                while (i < loader.pictures.size()) {
                    ImageEntry picture = (ImageEntry) loader.pictures.get(i);
                    // The index is kept on the entry. SaveFramesTask uses
                    // it to build its tag and file names.
                    picture.index = i;
                    if (isGif(picture.path)) {
                        loader.gifPictures.add(picture);
                    } else {
                        loader.stillPictures.add(picture);
                    }
                    i++;
                }
                if (loader.gifPictures.size() != 0) {
                    loader.processPicture((ImageEntry) loader.gifPictures.get(0), loader.maxSize);
                } else {
                    for (ImageEntry still : (ArrayList<ImageEntry>) loader.stillPictures) {
                        loader.processPicture(still, loader.maxSize);
                    }
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    ImageProcessTask(Activity activity, ArrayList paths, ImagePickCallback callback) {
        this.activity = activity;
        Iterator i = paths.iterator();
        Object object;
        while (i.hasNext()) {
            object = i.next();
            // Each image's tag is taken before any DecodeTask runs, so none can see the batch done early.
            manageThreadTasks(threadPrefix + pictures.size(), 0);
            pictures.add(new ImageEntry(this, (String) object));
        }
        this.callback = callback;
        imageCount = pictures.size();
    }

    // Progress views belong to the main thread, so the update is posted to it.
    final void updateProgress(final int progress) {
        TaskExecutors.getInstance().mainExecutor.execute(new UpdateProgressTask(this, progress));
    }

    private void processPicture(ImageEntry picture, int targetSize) {
        // Registered before the job is handed out, so one that ends before the next has started
        // cannot see the batch finished.
        manageThreadTasks(threadPrefix + picture.index, 0);
        TaskExecutors.getInstance().workerPool.execute(new SaveFramesTask(this, picture, targetSize));
    }

    static boolean isGif(String path) {
        return path.toLowerCase().endsWith(".gif");
    }


    // imagePath is null when a save failed or when called after the last GIF, which onFrameSaved
    // has already counted (tag is null then too). The finish task runs once no thread tags remain.
    final void onSaved(String imagePath, String tag) {
        if (imagePath != null) {
            manageSavedPaths(imagePath, 0);
        }
        if (tag != null) {
            finishedCount++;
        }
        dispatchStatus();
        // The tag is released and the rest counted in one step, so only the last job finishes.
        synchronized (this) {
            if (tag != null) {
                manageThreadTasks(tag, 1);
            }
            if (manageThreadTasks(null, 2) == 0) {
                TaskExecutors.getInstance().mainExecutor.execute(new SortAndFinishTask(this));
            }
        }
    }

    final void dispatchStatus() {
        synchronized (this) {
            TaskExecutors.getInstance().mainExecutor.execute(new ProgressUpdateTask(this));
        }
    }

    // Returns the largest power of two that keeps both halved sides at or above the request. For
    // example, 4000x3000 requested at 1000x750 gives 4. A request of 0 or less makes the factor
    // overflow to 0, and the division then throws, which is reported as 0.
    static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height >= reqHeight || width >= reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            try {
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            } catch (ArithmeticException e) {
                return 0;
            }

        }
        return inSampleSize;
    }


    // action: 0 adds the tag, 1 removes it, 2 returns the number of tags
    final int manageSavedPaths(String path, int action) {
        synchronized (this) {
            switch (action) {
                case 0:
                    savedPaths.add(path);
                    return 0;
                case 1:
                    savedPaths.remove(path);
                    return 1;
                case 2:
                    return savedPaths.size();
                default:
                    return 0;
            }
        }

    }

    // Same action codes as manageSavedPaths. It tracks GIF frame saves still outstanding. remove
    // drops only the first equal tag.
    final int manageSaveTasks(String path, int action) {
        synchronized (this) {
            switch (action) {
                case 0:
                    saveTags.add(path);
                    return 0;
                case 1:
                    saveTags.remove(path);
                    return 1;
                case 2:
                    return saveTags.size();
                default:
                    return 0;
            }
        }

    }

    // Same action codes as manageSavedPaths. It tracks running decode and save jobs by their
    // "thread_<index>" tags.
    final int manageThreadTasks(String path, int action) {
        synchronized (this) {
            switch (action) {
                case 0:
                    threadTags.add(path);
                    return 0;
                case 1:
                    threadTags.remove(path);
                    return 1;
                case 2:
                    return threadTags.size();
                default:
                    return 0;
            }
        }
    }

}
