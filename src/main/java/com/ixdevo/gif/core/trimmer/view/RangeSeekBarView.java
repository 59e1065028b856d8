/*
 * Draws and drives a two-thumb range selector over the video timeline. Each thumb keeps a pixel
 * position and a value on a scale set by setMaxScale. Touch drags change positions, which
 * setThumbPosition converts to values and reports to ThumbListeners, while setThumbValue converts
 * the other way when a value is set from code. Areas outside the thumbs are shaded, and minGap
 * pulls the opposite thumb along when a drag widens the range beyond it. The first measure pass
 * places the thumbs at the ends using whatever maxScale is set at that moment.
 */
package com.ixdevo.gif.core.trimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.trimmer.listener.ThumbListener;

import java.util.Iterator;
import java.util.List;

public class RangeSeekBarView extends View {
  /**
   * minX and maxX bound a thumb's left edge in pixels, from 0 to measured width minus one thumb
   * width; they are set in onMeasure.
   */
  private float minX;
  private float maxX;
  /**
   * The pixel distance between thumb positions that enforceMinGap keeps when a thumb is dragged
   * outward.
   */
  public float minGap;
  /**
   * The value that the right end of the bar stands for; thumb values map between 0 and this.
   */
  private float maxScale;
  public List<Thumb> thumbs;
  /**
   * Null until assigned from outside; every notification loop checks for null first.
   */
  public List<ThumbListener> listeners;
  private final Paint paint = new Paint();
  /**
   * Index of the thumb being dragged, set on each touch-down to a thumb's side or to -1 when the
   * touch misses both thumbs.
   */
  public int pressedThumb = 0;
  private int frameHeight;
  private float thumbWidth;
  private float thumbHeight;
  private int measuredWidth;
  /**
   * True until the first measure pass has placed the thumbs.
   */
  private boolean firstLayout;

  public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    thumbs = Thumb.createThumbs(context);

    thumbWidth = this.thumbs.get(0).width;
    thumbHeight = this.thumbs.get(0).height;
    frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    setFocusable(true);
    setFocusableInTouchMode(true);
    firstLayout = true;
    int colorSecondary = ContextCompat.getColor(getContext(), R.color.shadow_color);
    paint.setAntiAlias(true);
    paint.setColor(colorSecondary);
    // An alpha of 177 out of 255 makes the shading about 69% opaque.
    paint.setAlpha(177);
  }

  public RangeSeekBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setMaxScale(int maxScale) { this.maxScale = (float) maxScale; }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int newWidth = this.getPaddingLeft() + this.getPaddingRight() + this.getSuggestedMinimumWidth();
    // The width follows the parent's spec, with padding plus the minimum width as the wanted size.
    this.measuredWidth = resolveSizeAndState(newWidth, widthMeasureSpec, 1);
    int newHeight = this.getPaddingBottom() + this.getPaddingTop() + this.frameHeight;
    int measuredHeight = resolveSizeAndState(newHeight, heightMeasureSpec, 1);
    this.setMeasuredDimension(this.measuredWidth, measuredHeight);
    this.minX = 0.0F;
    // A width of 1000 px with a 40 px thumb gives maxX 960.
    this.maxX = (float) (this.measuredWidth - this.thumbWidth);
    if (firstLayout) {
      // Place the thumbs at both ends of the bar.
      for (int i = 0; i < thumbs.size(); i++) {
        thumbs.get(i).value = (float) i * this.maxScale;
        // Thumb 0 lands on minX with value 0, and thumb 1 lands on maxX with value maxScale.
        thumbs.get(i).position = minX + (maxX - minX) * (float) i;
      }
      if (listeners != null) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          Object listener = iterator.next();
        }
      }
      this.firstLayout = false;
    }
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!this.thumbs.isEmpty()) {
      Iterator<Thumb> iterator = this.thumbs.iterator();
      while (iterator.hasNext()) {
        Thumb thumb = iterator.next();
        float thumbLeft;
        // The left thumb shades from x = thumbWidth to its own right edge once it has moved past
        // minX; the right thumb shades from its left edge to the measured width minus thumbWidth.
        if (thumb.side == 0) {
          thumbLeft = thumb.position + (float) this.getPaddingLeft();
          if (thumbLeft > this.minX) {
            canvas.drawRect(new Rect((int) this.thumbWidth, 0, (int) (thumbLeft + this.thumbWidth), this.frameHeight), this.paint);
          }
        } else {
          thumbLeft = thumb.position - (float) this.getPaddingRight();
          if (thumbLeft < this.maxX) {
            canvas.drawRect(new Rect((int) thumbLeft, 0, (int) (this.measuredWidth - this.thumbWidth), this.frameHeight), this.paint);
          }
        }
      }
    }
    this.drawThumbs(canvas);
  }

  public boolean onTouchEvent(MotionEvent event) {
    float touchX = event.getX();
    byte pressed = -1;
    boolean handled = false;
    Iterator<ThumbListener> iterator;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Hit test: a touch between a thumb's position and position plus thumbWidth selects that
        // thumb; if both match, the later thumb in the list, the right one, wins.
        if (!this.thumbs.isEmpty()) {
          int i = 0;
          while (true) {
            if (i >= this.thumbs.size()) {
              break;
            }
            float thumbRight = this.thumbWidth + this.thumbs.get(i).position;
            if (touchX >= this.thumbs.get(i).position && touchX <= thumbRight) {
              pressed = (byte) this.thumbs.get(i).side;
            }
            ++i;
          }
        }

        this.pressedThumb = pressed;
        if (this.pressedThumb != -1) {
          // lastTouchX anchors the drag, so each move applies the distance from the last accepted
          // touch.
          this.thumbs.get(this.pressedThumb).lastTouchX = touchX;
          int index = this.pressedThumb;
          if (this.listeners != null) {
            iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
              ThumbListener listener = iterator.next();
              listener.onThumbDown(index);
            }
          }

          handled = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (this.pressedThumb != -1) {
          this.notifyThumbUp(this.pressedThumb);
          handled = true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        Thumb touchedThumb = this.thumbs.get(this.pressedThumb);
        Thumb otherThumb = this.thumbs.get(this.pressedThumb == 0 ? 1 : 0);
        // Clamped branches leave lastTouchX unchanged, so the next delta is still measured from
        // the last unclamped touch.
        float dX = touchX - touchedThumb.lastTouchX;
        float newPosition = touchedThumb.position + dX;
        if (this.pressedThumb == 0) {
          // The left thumb stops at the right thumb's left edge and at minX: with the right thumb
          // at 500 and a width of 40, the left thumb stops at 460.
          if (newPosition + touchedThumb.width >= otherThumb.position) {
            touchedThumb.position = otherThumb.position - touchedThumb.width;
          } else if (newPosition <= this.minX) {
            touchedThumb.position = this.minX;
          } else {
            this.enforceMinGap(touchedThumb, otherThumb, dX, true);
            touchedThumb.position += dX;
            touchedThumb.lastTouchX = touchX;
          }
        } else {
          // The right thumb stops one thumb width right of the left thumb's position, and at maxX.
          if (newPosition <= otherThumb.position + otherThumb.width) {
            touchedThumb.position = otherThumb.position + touchedThumb.width;
          } else if (newPosition >= this.maxX) {
            touchedThumb.position = this.maxX;
          } else {
            this.enforceMinGap(otherThumb, touchedThumb, dX, false);
            touchedThumb.position += dX;
            touchedThumb.lastTouchX = touchX;
          }
        }

        // Converts the final position, clamped or not, to a value and notifies the listeners.
        this.setThumbPosition(this.pressedThumb, touchedThumb.position);
        this.invalidate();
        handled = true;
    }

    return handled;
  }

  // Drags the opposite thumb along when the distance between them exceeds minGap.
  private void enforceMinGap(Thumb leftThumb, Thumb rightThumb, float dx, boolean left) {
    // Only outward moves count. With minGap 300, a left thumb at 200 moving by -20 toward a right
    // thumb at 500 gives a gap of 320 > 300, so the right thumb moves to 480 and the width stays
    // 300.
    if (left && dx < 0.0F) {
      float gap = rightThumb.position - (leftThumb.position + dx);
      if (gap > this.minGap) {
        rightThumb.position = leftThumb.position + dx + this.minGap;
        this.setThumbPosition(1, rightThumb.position);
      }
    } else if (!left && dx > 0.0F) {
      float gap = rightThumb.position + dx - leftThumb.position;
      if (gap > this.minGap) {
        leftThumb.position = rightThumb.position + dx - this.minGap;
        this.setThumbPosition(0, leftThumb.position);
      }
    }

  }

  // Converts a value on the scale into a pixel position for the thumb.
  public final void setThumbValue(int index, float value) {
    this.thumbs.get(index).value = value;
    if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
      Thumb thumb = this.thumbs.get(index);
      float v = thumb.value;
      // The left thumb maps values onto 0..maxX - thumbWidth and the right thumb onto
      // thumbWidth..maxX, so at equal values they touch without overlapping. With maxX 960,
      // thumbWidth 40, maxScale 10000 and v 5000, the left thumb sits at 460 and the right at 500.
      float ratio = this.maxX * v / this.maxScale;

      if (index == 0) {
        thumb.position =  ratio- v * this.thumbWidth / this.maxScale;
      } else {
        thumb.position =  (this.maxScale - v) * this.thumbWidth / this.maxScale + ratio;
      }
    }

    this.invalidate();
  }

  // Converts a pixel position into a value on the scale and notifies the listeners.
  private void setThumbPosition(int index, float position) {
    this.thumbs.get(index).position = position;
    if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
      Thumb thumb = this.thumbs.get(index);
      float pixelValue;
      float value;
      float ratio;
      // pixelValue maps 0..maxX linearly onto 0..maxScale; a thumb-width term is then added for
      // the left thumb and subtracted for the right. At the ends, the left thumb at 0 gives 0 and
      // the right thumb at maxX gives maxScale.
      pixelValue = thumb.position * this.maxScale / this.maxX;
      if (index == 0) {
        ratio = (this.thumbWidth * pixelValue) / this.maxScale * this.maxScale / this.maxX;
        value = pixelValue + ratio;
      } else {
        ratio = (this.maxScale - pixelValue) * this.thumbWidth / this.maxScale * this.maxScale / this.maxX;
        value = pixelValue - ratio;
      }

      thumb.value = value;
      if (this.listeners != null) {
        Iterator<ThumbListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
          ThumbListener listener = iterator.next();
          listener.onValueChanged(index, thumb.value);
        }
      }
    }

    this.invalidate();
  }

  private void drawThumbs(Canvas canvas) {
    if (!this.thumbs.isEmpty()) {

      float thumbX;
      Iterator<Thumb> iterator = this.thumbs.iterator();

      while (iterator.hasNext()) {
        Thumb thumb =  iterator.next();
        if (thumb.side == 0) {
          // Thumbs are bottom-aligned with the frame strip, with their top at paddingTop +
          // frameHeight - thumbHeight.
          thumbX = thumb.position + (float) this.getPaddingLeft();
          canvas.drawBitmap(thumb.bitmap, thumbX, this.getPaddingTop() + this.frameHeight - this.thumbHeight, null);
        } else {
          thumbX = thumb.position - (float) this.getPaddingRight();
          canvas.drawBitmap(thumb.bitmap, thumbX, this.getPaddingTop() + this.frameHeight - this.thumbHeight, null);
        }
      }
    }

  }

  /**
   * Reports the release of the given thumb to every listener; besides ACTION_UP,
   * PlayerReadyHandler also calls it once the range is set.
   */
  public final void notifyThumbUp(int index) {
    if (this.listeners != null) {
      Iterator<ThumbListener> iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ThumbListener listener = iterator.next();
        listener.onThumbUp(index);
      }
    }
  }



  public List<Thumb> getThumbs() { return this.thumbs; }

}
