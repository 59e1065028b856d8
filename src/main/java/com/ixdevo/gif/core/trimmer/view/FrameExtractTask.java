/*
 * Extracts evenly spaced key frames from a video in the background. Each frame is scaled to the
 * timeline's frame height, and there are enough frames to cover the given width. Each frame is
 * added to the timeline's list and the timeline is redrawn after each one. The context is taken in
 * onPreExecute; any failure is printed and stops extraction, keeping the frames already added.
 */
package com.ixdevo.gif.core.trimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

final class FrameExtractTask extends AsyncTask {
  Context context;
  String videoPath;
  int width;
  final TimeLineView timeLine;

  @Override
  protected final Object doInBackground(Object[] params) {
    return this.extractFrames();
  }

  @Override
  protected final void onProgressUpdate(Object[] values) {
    timeLine.invalidate();
  }

  FrameExtractTask(TimeLineView timeLine, String videoPath, int width) {
    super();
    this.timeLine = timeLine;
    this.videoPath = videoPath;
    this.width = width;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    this.context = this.timeLine.getContext();
  }

  private Void extractFrames() {
    try {
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      mmr.setDataSource(this.videoPath);
      String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      // The metadata duration is in milliseconds, so multiplying by 1000 gives the microseconds
      // that getFrameAtTime takes.
      long videoLengthUs = Integer.parseInt(duration) * 1000L;
      Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      bitmap.recycle();
      // Scale frames to the timeline height and fill its width with them.
      int dstHeight = this.timeLine.frameHeight;
      // Keeps the aspect ratio: a 1920x1080 frame at height 90 is scaled to width 160.
      int dstWidth = bitmapWidth * dstHeight / bitmapHeight;
      // Rounds up so the frames reach the right edge: a width of 1000 / 160 = 6.25 gives 7 frames,
      // and a 14,000,000 µs video then gives an interval of 2,000,000 µs.
      int totalFrame = (int) Math.ceil((float) width / dstWidth);
      long frameIntervalUs = videoLengthUs / totalFrame;

      for (int i = 0; i < totalFrame; i++) {
        Bitmap originalFrame = mmr.getFrameAtTime(frameIntervalUs * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        Bitmap scaledFrame = Bitmap.createScaledBitmap(originalFrame, dstWidth, dstHeight, false);
        timeLine.frames.add(i, scaledFrame);
        // Runs onProgressUpdate on the UI thread, which invalidates the timeline so each new frame
        // appears.
        publishProgress(i + 1);
      }
      mmr.release();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    return null;
  }
}
