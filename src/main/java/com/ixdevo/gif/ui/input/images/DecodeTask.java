/*
 * Runs on the worker pool, one task per selected image, and measures the image without keeping its
 * pixels. It records the values that SaveFramesTask later uses to decode, scale and crop the
 * image. Every run ends in ImageProcessTask.onDecoded with its tag, so the batch count goes down
 * even when no height is recorded.
 */
package com.ixdevo.gif.ui.input.images;

import android.graphics.BitmapFactory;

/**
 * Measures one image. The box is targetWidth by targetHeight, and the scale step uses maxWidth.
 * The sample size is stored in picture.sampleSize, the sampled height in picture.height, and the factor
 * maxWidth/sampled width in picture.scale.
 */
final class DecodeTask implements Runnable {

    final ImageProcessTask loader;
    final ImageEntry picture;
    final int targetWidth;
    final int targetHeight;
    final int maxWidth;

    DecodeTask(ImageProcessTask loader, ImageEntry picture, int targetWidth, int targetHeight, int maxWidth) {
        this.loader = loader;
        this.picture = picture;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.maxWidth = maxWidth;
    }

    @Override
    public final void run() {
        // Built from the image's position in pictures, which matches the tag the ImageProcessTask
        // constructor registered.
        String tag = "thread_" + loader.pictures.indexOf(picture);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        float originRatio = (float) width / height;
        float targetRatio = (float) targetWidth / targetHeight;
        // Fits the image into the box. For a 4000x3000 image in a 480x853 box the ratio 1.33 is
        // above 0.56, so it becomes 480x360. A 1000x4000 image becomes 213x853.
        if (height > targetHeight || width > maxWidth) {
            if (originRatio < targetRatio) {
                width = (int) ((float) width * ((float) targetHeight / height));
                height = targetHeight;
            } else if (originRatio > targetRatio) {
                height = (int) (((float) maxWidth / width) * height);
                width = maxWidth;
            } else {
                height = targetHeight;
                width = maxWidth;
            }
        }
        options.inSampleSize = ImageProcessTask.calculateSampleSize(options, width, height);
        // A zero from calculateSampleSize means no sample size was found. The image then adds no
        // height but still releases its tag.
        if (options.inSampleSize == 0) {
            ImageProcessTask.onDecoded(loader, tag);
        } else {
            picture.sampleSize = options.inSampleSize;
            // inJustDecodeBounds is still set, so this pass reads only the dimensions at the
            // chosen sample size.
            BitmapFactory.decodeFile(picture.path, options);
            int decodedWidth = options.outWidth;
            int decodedHeight = options.outHeight;
            picture.height = decodedHeight;
            float scale = (float) maxWidth / decodedWidth;
            picture.scale = scale;
            // With a sample size of 8, 4000x3000 reads as 500x375. The scale is then 480/500 =
            // 0.96, giving 360. The smallest such height becomes the shared crop height.
            int scaledHeight = (int) (scale * decodedHeight);
            synchronized (this) {
                loader.heights.add(Integer.valueOf(scaledHeight));
            }
            ImageProcessTask.onDecoded(loader, tag);
        }
    }
}
