/*
 * Shows a strip of video thumbnails. setVideoPath starts a FrameExtractTask with the width
 * recorded in onSizeChanged. The task fills the frames list in the background and invalidates this
 * view, and onDraw lays the frames side by side from the left. The height is the frame height plus
 * padding, the same as the range bar's.
 */
package com.ixdevo.gif.core.trimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevo.gif.R;

import java.util.ArrayList;

public class TimeLineView extends View {

  private String videoPath;
  private int viewWidth;
  /**
   * Bitmaps added by FrameExtractTask and drawn in list order.
   */
  ArrayList frames = new ArrayList();
  /**
   * FrameExtractTask scales every frame to this height.
   */
  int frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

  public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public TimeLineView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int newWidth = this.getPaddingLeft() + this.getPaddingRight() + this.getSuggestedMinimumWidth();
    int measuredWidth = resolveSizeAndState(newWidth, widthMeasureSpec, 1);
    int newHeight = this.getPaddingBottom() + this.getPaddingTop() + this.frameHeight;
    int measuredHeight = resolveSizeAndState(newHeight, heightMeasureSpec, 1);
    this.setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // setVideoPath reads this width; it stays 0 until the first size change.
    this.viewWidth = w;
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (frames != null) {
      int x = 0;
      canvas.save();
      for (int i = 0; i < frames.size(); i++) {
        Bitmap b = (Bitmap) frames.get(i);
        // Null entries are skipped without advancing x, so the next frame fills their place.
        if (b != null) {
          canvas.drawBitmap(b, x, 0, null);
          x += b.getWidth();
        }
      }
    }
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
    new FrameExtractTask(this, this.videoPath, viewWidth).execute();
  }
}
