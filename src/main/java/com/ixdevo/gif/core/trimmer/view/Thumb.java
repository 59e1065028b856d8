/*
 * Holds one handle of the range bar: its bitmap and size, pixel position, scale value, side and
 * the last touch x used while dragging. createThumbs builds exactly two, left then right, so a
 * thumb's list index equals its side. loadBitmap turns the drawable resource into a bitmap,
 * drawing vector drawables into a new one.
 */
package com.ixdevo.gif.core.trimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

import com.ixdevo.gif.R;

import java.util.List;
import java.util.Vector;

public final class Thumb {
  /**
   * width and height are copied from the bitmap in setBitmap.
   */
  public int width;
  Bitmap bitmap;
  int height;
  float value = 0.0F;
  public float position = 0.0F;
  /**
   * 0 for the left handle and 1 for the right; RangeSeekBarView uses it as the thumb's index.
   */
  int side;
  float lastTouchX;

  private Thumb() {
  }

  private void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
  }

  static List<Thumb> createThumbs(Context context) {
    // The range bar indexes this list by side, so the order of the adds matters.
    Vector<Thumb> thumbs = new Vector<>();

    for (int i = 0; i < 2; ++i) {
      Thumb thumb = new Thumb();
      thumb.side = i;
      if (i == 0) {
        thumb.setBitmap(loadBitmap(context, R.drawable.trim_left));
      } else {
        thumb.setBitmap(loadBitmap(context, R.drawable.trim_right));
      }
      thumbs.add(thumb);
    }
    return thumbs;
  }

  private static Bitmap loadBitmap(Context context, int resId) {
    Drawable drawable = ContextCompat.getDrawable(context, resId);

    Bitmap bitmap;
    // Bitmap drawables are used as they are. Vector drawables, platform or compat, are drawn into
    // a new ARGB_8888 bitmap. Any other type, and null, throws IllegalArgumentException.
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      if (!(drawable instanceof VectorDrawableCompat) && !(drawable instanceof VectorDrawable)) {
        throw new IllegalArgumentException("unsupported drawable type");
      }

      // Rasterize the vector drawable at its intrinsic size.
      bitmap = Bitmap.createBitmap(
              drawable.getIntrinsicWidth(),
              drawable.getIntrinsicHeight(),
              Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }

    return bitmap;
  }
}
