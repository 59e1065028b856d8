/*
 * A movable image overlay that draws a bitmap through imageMatrix and, while inEdit is set, a
 * border and four corner icons for delete, bring-to-front, flip and resize. The bitmap comes from
 * a resource, a file or GIF frames read by Decoder. setBitmap resets the matrix, derives scale
 * limits from the width given by setViewSize and centres the sticker, so setViewSize should come
 * first. onDraw recomputes the corner icon rects on every draw and onTouchEvent hit-tests them, so
 * touches follow the last drawn position. Gestures drag, rotate, resize or pinch-scale by posting
 * onto imageMatrix, and delete, top-up and selection are reported to the OnStickerListener.
 */
package com.ixdevo.gif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Decoder;
import com.ixdevo.gif.util.Toaster;

public final class StickerView extends android.support.v7.widget.AppCompatImageView {

    /**
     * Set by setGifPath and read by setGifFrame to fetch frames by index.
     */
    private Decoder decoder;

    /**
     * Becomes true after the first GIF load that succeeds. Later loads keep the current matrix
     * instead of recentring.
     */
    private boolean gifLoaded;
    private int frameCount;
    private int viewWidth;
    private int viewHeight;

    /**
     * start is the time from which setGifFrame steps through frames. end is only stored and
     * returned here.
     */
    private int start;
    private int end;

    /**
     * text, font, color and type are only stored and returned by this class.
     */
    private String text;
    private String font;

    /**
     * Half the bitmap's diagonal at scale 1, set by setBitmap. The distance from the pivot to a
     * touch on the resize corner, divided by it, approximates the current scale.
     */
    private double halfDiagonal;
    private int color;
    /**
     * Each holds half of an icon's pixel size. onDraw halves these again when it places the rects.
     */
    private int deleteHalfWidth;
    private int deleteHalfHeight;
    private int topUpHalfWidth;
    private int topUpHalfHeight;
    private int resizeHalfWidth;
    private int resizeHalfHeight;
    private int flipHalfWidth;
    private int flipHalfHeight;
    private Bitmap bitmap;
    /**
     * Scale limits applied while pinching and while resizing from the corner. setBitmap derives
     * both.
     */
    private float minScale;
    private float maxScale;
    /**
     * Bitmap width in pixels. It is the divisor that turns the pinch branch's on-screen width
     * estimate into a scale.
     */
    private float bitmapWidth;
    private Bitmap deleteIcon;
    private Bitmap topUpIcon;
    private Bitmap resizeIcon;
    private boolean flipped;
    private Bitmap flipIcon;
    final float touchSlop = 20.0f;
    /**
     * Damps pinch scaling, so only 9% of the change in the finger distance ratio goes into each
     * step's factor.
     */
    final float scaleSensitivity = 0.09f;
    /**
     * Screen rects of the corner icons, rewritten by onDraw and hit-tested by onTouchEvent.
     */
    private Rect deleteRect;
    private Rect topUpRect;
    private Rect resizeRect;
    private Rect flipRect;
    /**
     * Gesture modes: rotating starts from the resize corner, dragging from the body and scaling
     * from a two-finger pinch. DOWN or POINTER_DOWN picks a mode, and UP or CANCEL clears all of
     * them.
     */
    private boolean rotating;
    private float lastAngle;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private boolean scaling;
    /**
     * Finger distance when the pinch began. It stays fixed for the whole pinch.
     */
    private float pinchStartDistance;
    /**
     * Pivot-to-touch distance at the previous rotate step, so each step scales by the ratio of the
     * new distance to the old one.
     */
    private float baseDistance;
    /**
     * Pivot for rotate and scale, set by updateCenter.
     */
    private PointF center;
    private OnStickerListener operationListener;
    /**
     * Maps bitmap pixels to view coordinates. Moves, rotations, scalings and flips are all posted
     * onto it.
     */
    private Matrix imageMatrix;
    private TYPE type;

    private Paint borderPaint;
    public boolean inEdit;

    public StickerView(Context context) {
        super(context);
        this.center = new PointF();
        this.imageMatrix = new Matrix();
        this.scaling = false;
        this.rotating = false;
        // A new sticker starts in edit mode, so its border and icons show.
        this.inEdit = true;
        // Placeholders that setBitmap replaces.
        this.minScale = 0.1f;
        this.maxScale = 2.0f;
        this.bitmapWidth = 0.0f;
        this.flipped = false;
        this.matrixValues = new float[9];
        this.type = TYPE.STICKER;

        this.deleteRect = new Rect();
        this.resizeRect = new Rect();
        this.flipRect = new Rect();
        this.topUpRect = new Rect();

        this.borderPaint = new Paint();
        // Stroke-only paint for the border drawn between the four mapped corners.
        this.borderPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorAccent));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setDither(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
    }

    /**
     * These sizes drive setBitmap's scale limits and centring and moveToBottom's target, so call
     * this before loading a bitmap.
     */
    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getFont() {
        return this.font;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final TYPE getType() {
        return this.type;
    }

    public final void setType(TYPE type) {
        this.type = type;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Until a bitmap is set, nothing is drawn and the icon rects keep their last values.
        if (this.bitmap != null) {
            // Each pair below maps a bitmap corner through x' = m[0]x + m[1]y + m[2] and y' =
            // m[3]x + m[4]y + m[5]: (n, n2) is top-left, (n3, n4) top-right, (n5, n6) bottom-left
            // and (n7, n8) bottom-right. With scale 2 and translate (100, 50), a 40-wide bitmap
            // puts top-right at (180, 50).
            this.imageMatrix.getValues(this.matrixValues);
            float n = this.matrixValues[0] * 0.0f + this.matrixValues[1] * 0.0f + this.matrixValues[2];
            float n2 = this.matrixValues[3] * 0.0f + this.matrixValues[4] * 0.0f + this.matrixValues[5];
            float n3 = this.matrixValues[0] * this.bitmap.getWidth() + this.matrixValues[1] * 0.0f + this.matrixValues[2];
            float n4 = this.matrixValues[3] * this.bitmap.getWidth() + this.matrixValues[4] * 0.0f + this.matrixValues[5];
            float n5 = this.matrixValues[0] * 0.0f + this.matrixValues[1] * this.bitmap.getHeight() + this.matrixValues[2];
            float n6 = this.matrixValues[3] * 0.0f + this.matrixValues[4] * this.bitmap.getHeight() + this.matrixValues[5];
            float n7 = this.matrixValues[0] * this.bitmap.getWidth() + this.matrixValues[1] * this.bitmap.getHeight() + this.matrixValues[2];
            float n8 = this.matrixValues[3] * this.bitmap.getWidth() + this.matrixValues[4] * this.bitmap.getHeight() + this.matrixValues[5];
            canvas.save();
            canvas.drawBitmap(this.bitmap, this.imageMatrix, null);
            // Each rect is centred on a corner and spans half the icon, since a half size is
            // halved again. A 72 px icon gives a 36 px rect that the icon is scaled into.
            // deleteRect sits top-right, resizeRect bottom-right, topUpRect top-left, flipRect
            // bottom-left.
            this.deleteRect.left = (int) (n3 - this.deleteHalfWidth / 2);
            this.deleteRect.right = (int) (n3 + this.deleteHalfWidth / 2);
            this.deleteRect.top = (int) (n4 - this.deleteHalfHeight / 2);
            this.deleteRect.bottom = (int) (n4 + this.deleteHalfHeight / 2);
            this.resizeRect.left = (int) (n7 - this.resizeHalfWidth / 2);
            this.resizeRect.right = (int) (n7 + this.resizeHalfWidth / 2);
            this.resizeRect.top = (int) (n8 - this.resizeHalfHeight / 2);
            this.resizeRect.bottom = (int) (n8 + this.resizeHalfHeight / 2);
            this.topUpRect.left = (int) (n - this.flipHalfWidth / 2);
            this.topUpRect.right = (int) (n + this.flipHalfWidth / 2);
            this.topUpRect.top = (int) (n2 - this.flipHalfHeight / 2);
            this.topUpRect.bottom = (int) (n2 + this.flipHalfHeight / 2);
            this.flipRect.left = (int) (n5 - this.topUpHalfWidth / 2);
            this.flipRect.right = (int) (n5 + this.topUpHalfWidth / 2);
            this.flipRect.top = (int) (n6 - this.topUpHalfHeight / 2);
            this.flipRect.bottom = (int) (n6 + this.topUpHalfHeight / 2);
            // The rects are updated even outside edit mode, so icon hits still follow the sticker;
            // only the border and icons are hidden.
            if (this.inEdit) {
                canvas.drawLine(n, n2, n3, n4, this.borderPaint);
                canvas.drawLine(n3, n4, n7, n8, this.borderPaint);
                canvas.drawLine(n5, n6, n7, n8, this.borderPaint);
                canvas.drawLine(n5, n6, n, n2, this.borderPaint);
                canvas.drawBitmap(this.deleteIcon, null, this.deleteRect, null);
                canvas.drawBitmap(this.resizeIcon, null, this.resizeRect, null);
                canvas.drawBitmap(this.flipIcon, null, this.flipRect, null);
                canvas.drawBitmap(this.topUpIcon, null, this.topUpRect, null);
            }
            canvas.restore();
        }
    }

    @Override
    public final void setImageResource(int resId) {
        // Goes through setBitmap, so the sticker is recentred at its starting scale.
        this.setBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
    }

    public final void setImagePath(String path) {
        this.setBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Each call replaces the decoder. The first successful load shows frame 0 through setBitmap
     * and centres the sticker, while a later one only swaps in the frame for start and keeps the
     * current placement. A failed load shows a toast naming the path.
     */
    public final void setGifPath(String path) {
        this.decoder = new Decoder();
        if (this.decoder.load(path)) {
            this.frameCount = this.decoder.frameNum();
            if (!gifLoaded) {
                this.gifLoaded = true;
                this.setBitmap(this.decoder.frame(0));
            } else {
                this.setGifFrame(this.start);
            }
        } else {
            Toaster.show(
                    this.getContext(), this.getContext().getString(R.string.can_not_load_gif) + ": " + path);
        }
    }

    /**
     * Picks the frame for a time on the same scale as start and loops every frameCount frames:
     * with start 10 and four frames, time 15 gives (15 - 10) % 4 = 1. Times before start leave the
     * shown frame. The bitmap is assigned directly, so the matrix and limits are kept.
     */
    public final void setGifFrame(int currentTime) {
        if (currentTime >= start) {
            int i = (currentTime - this.start) % this.frameCount;
            this.bitmap = this.decoder.frame(i);
            this.invalidate();
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        // Resetting first stops an earlier placement from stacking onto the new starting
        // transform.
        this.imageMatrix.reset();
        this.bitmap = bitmap;
        this.halfDiagonal = Math.hypot(this.bitmap.getWidth(), this.bitmap.getHeight()) / 2.0;
        // The limits come from the longer side measured against viewWidth. The sticker may shrink
        // until that side is viewWidth / 32 (integer division) and grow until it equals viewWidth,
        // and each limit is 1 when the bitmap is already past it. For a 1080-wide view and a 540 x
        // 300 bitmap, minScale = 33 / 540 ≈ 0.061 and maxScale = 1080 / 540 = 2.
        if (this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            if (this.bitmap.getWidth() < this.viewWidth / 32) {
                this.minScale = 1.0f;
            } else {
                this.minScale = this.viewWidth / 32 * 1.0f / this.bitmap.getWidth();
            }
            if (this.bitmap.getWidth() > this.viewWidth) {
                this.maxScale = 1.0f;
            } else {
                this.maxScale = this.viewWidth * 1.0f / this.bitmap.getWidth();
            }
        } else {
            if (this.bitmap.getHeight() < this.viewWidth / 32) {
                this.minScale = 1.0f;
            } else {
                this.minScale = this.viewWidth / 32 * 1.0f / this.bitmap.getHeight();
            }
            if (this.bitmap.getHeight() > this.viewWidth) {
                this.maxScale = 1.0f;
            } else {
                this.maxScale = this.viewWidth * 1.0f / this.bitmap.getHeight();
            }
        }
        // The icons are decoded again on every call, and their sizes set the corner rect sizes
        // that onDraw uses.
        this.topUpIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_sticker_top_up_36dp);
        this.deleteIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_sticker_delete_36dp);
        this.flipIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_sticker_flip_36dp);
        this.resizeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_sticker_resize_36dp);
        this.deleteHalfWidth = (int) (this.deleteIcon.getWidth() * 0.5f);
        this.deleteHalfHeight = (int) (this.deleteIcon.getHeight() * 0.5f);
        this.resizeHalfWidth = (int) (this.resizeIcon.getWidth() * 0.5f);
        this.resizeHalfHeight = (int) (this.resizeIcon.getHeight() * 0.5f);
        this.flipHalfWidth = (int) (this.flipIcon.getWidth() * 0.5f);
        this.flipHalfHeight = (int) (this.flipIcon.getHeight() * 0.5f);
        this.topUpHalfWidth = (int) (this.topUpIcon.getWidth() * 0.5f);
        this.topUpHalfHeight = (int) (this.topUpIcon.getHeight() * 0.5f);
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        this.bitmapWidth = width;
        // The sticker starts at a quarter of the sum of the limits, centred in the view. With the
        // limits above, scale ≈ (0.061 + 2) / 4 ≈ 0.515 and the x offset is 540 - 540 × 0.515 / 2
        // ≈ 401.
        float startScale = (this.minScale + this.maxScale) / 4.0f;
        this.imageMatrix.postScale(startScale, startScale, 0.0f, 0.0f);
        this.imageMatrix.postTranslate(this.viewWidth / 2 - width * startScale / 2.0f, this.viewHeight / 2 - height * startScale / 2.0f);
        this.invalidate();
    }

    /**
     * Moves the sticker down until its bottom edge is a twentieth of the view's height above the
     * view's bottom, as a subtitle sits.
     */
    public final void moveToBottom() {
        // mapRect gives the axis-aligned box of the transformed bitmap, so a rotated sticker's
        // lowest point is used. With viewHeight 1000 and bounds.bottom 700, the shift is 950 - 700
        // = 250. A bottom already below 950 gives a negative shift that moves the sticker up.
        RectF bounds = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.imageMatrix.mapRect(bounds);
        this.imageMatrix.postTranslate(0.0f, this.viewHeight * 0.95f - bounds.bottom);
        this.invalidate();
    }

    /**
     * Swaps the bitmap but keeps the matrix, limits, halfDiagonal and icons. bitmapWidth is
     * refreshed for the pinch scale estimate.
     */
    public final void setEditPath(String path) {
        this.bitmap = BitmapFactory.decodeFile(path);
        this.bitmapWidth = bitmap.getWidth();
        this.invalidate();
    }

    /**
     * Works like setEditPath, but decodes a resource.
     */
    public final void setEditResource(int resId) {
        this.bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        this.bitmapWidth = bitmap.getWidth();
        this.invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // handled stays true for every action except a DOWN that misses or deletes, so
        // onStickerSelected runs on each move and up as well.
        boolean handled = true;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Icon zones are tested before the body, in the order delete, resize, flip,
                // top-up, so a touch on an icon that overlaps the sticker triggers that icon and
                // not a drag.
                if (isInRect(motionEvent, this.deleteRect)) {
                    if (this.operationListener != null) {
                        this.operationListener.onDeleteTouched();
                    }
                    // A deleted sticker is not selected and takes no more of the gesture.
                    handled = false;
                    break;
                }
                // A touch near the resize corner starts rotate mode. baseDistance has to be read
                // after updateCenter, because getDistance measures from the pivot that
                // updateCenter sets.
                if (this.isInResizeArea(motionEvent)) {
                    this.rotating = true;
                    this.lastAngle = this.getAngle(motionEvent);
                    this.updateCenter(motionEvent);
                    this.baseDistance = this.getDistance(motionEvent);
                    break;
                }
                if (isInRect(motionEvent, this.flipRect)) {
                    // The midpoint of the top-left and bottom-right corners is the sticker's
                    // centre, so mirroring x about it flips the sticker in place. The mirror runs
                    // along the screen's horizontal axis, not along the rotated sticker's own
                    // axis.
                    PointF center = new PointF();
                    float[] matrixValues = new float[9];
                    this.imageMatrix.getValues(matrixValues);
                    float cornerX = matrixValues[0] * 0.0f + matrixValues[1] * 0.0f + matrixValues[2];
                    float cornerY = matrixValues[3] * 0.0f + matrixValues[4] * 0.0f + matrixValues[5];
                    float oppositeX = matrixValues[0] * this.bitmap.getWidth() + matrixValues[1] * this.bitmap.getHeight() + matrixValues[2];
                    float oppositeY = matrixValues[3] * this.bitmap.getWidth() + matrixValues[4] * this.bitmap.getHeight() + matrixValues[5];
                    center.set((cornerX + oppositeX) / 2.0f, (cornerY + oppositeY) / 2.0f);
                    this.imageMatrix.postScale(-1.0f, 1.0f, center.x, center.y);
                    this.flipped = !this.flipped;
                    this.invalidate();
                    break;
                }
                if (isInRect(motionEvent, this.topUpRect)) {
                    // Raises this view above its siblings before the listener is notified.
                    this.bringToFront();
                    if (this.operationListener != null) {
                        this.operationListener.onTopUpTouched(this);
                        break;
                    }
                    break;
                }
                // From here the event counts only if the touch lands on the sticker body.
                handled = false;
                if (this.bitmap != null) {
                    float[] matrixValues2 = new float[9];
                    this.imageMatrix.getValues(matrixValues2);
                    float n5 = matrixValues2[0] * 0.0f + matrixValues2[1] * 0.0f + matrixValues2[2];
                    float n6 = matrixValues2[3] * 0.0f + matrixValues2[4] * 0.0f + matrixValues2[5];
                    float n7 = matrixValues2[0] * this.bitmap.getWidth() + matrixValues2[1] * 0.0f + matrixValues2[2];
                    float n8 = matrixValues2[3] * this.bitmap.getWidth() + matrixValues2[4] * 0.0f + matrixValues2[5];
                    float n9 = matrixValues2[0] * 0.0f + matrixValues2[1] * this.bitmap.getHeight() + matrixValues2[2];
                    float n10 = matrixValues2[3] * 0.0f + matrixValues2[4] * this.bitmap.getHeight() + matrixValues2[5];
                    float n11 = matrixValues2[0] * this.bitmap.getWidth() + matrixValues2[1] * this.bitmap.getHeight() + matrixValues2[2];
                    float n12 = matrixValues2[3] * this.bitmap.getWidth() + matrixValues2[4] * this.bitmap.getHeight() + matrixValues2[5];
                    float[] array = new float[4];
                    float[] array2 = new float[4];
                    array[0] = n5;
                    array[1] = n7;
                    array[2] = n11;
                    array[3] = n9;
                    array2[0] = n6;
                    array2[1] = n8;
                    array2[2] = n12;
                    array2[3] = n10;
                    float x = motionEvent.getX(0);
                    float y = motionEvent.getY(0);
                    // The touch point lies inside the sticker when the four triangles it forms with the
                    // corners (Heron's formula) add up to the sticker's area.
                    double hypot = Math.hypot(array[0] - array[1], array2[0] - array2[1]);
                    double hypot2 = Math.hypot(array[1] - array[2], array2[1] - array2[2]);
                    double hypot3 = Math.hypot(array[3] - array[2], array2[3] - array2[2]);
                    double hypot4 = Math.hypot(array[0] - array[3], array2[0] - array2[3]);
                    double hypot5 = Math.hypot(x - array[0], y - array2[0]);
                    double hypot6 = Math.hypot(x - array[1], y - array2[1]);
                    double hypot7 = Math.hypot(x - array[2], y - array2[2]);
                    double hypot8 = Math.hypot(x - array[3], y - array2[3]);
                    double n13 = (hypot + hypot5 + hypot6) / 2.0;
                    double n14 = (hypot2 + hypot6 + hypot7) / 2.0;
                    double n15 = (hypot3 + hypot7 + hypot8) / 2.0;
                    double n16 = (hypot4 + hypot8 + hypot5) / 2.0;
                    double n17 = Math.sqrt(n13 * (n13 - hypot) * (n13 - hypot5) * (n13 - hypot6)) + Math.sqrt(n14 * (n14 - hypot2) * (n14 - hypot6) * (n14 - hypot7)) + Math.sqrt(n15 * (n15 - hypot3) * (n15 - hypot7) * (n15 - hypot8));
                    // The sum is compared with the product of two adjacent edge lengths, which is
                    // the sticker's area, within 0.5 square pixels. For a 100 x 50 sticker, any
                    // point inside gives triangles summing to 5000, and a point outside gives
                    // more.
                    handled = (Math.abs(hypot * hypot2 - (Math.sqrt(n16 * (n16 - hypot4) * (n16 - hypot8) * (n16 - hypot5)) + n17)) < 0.5);
                }
                // A body hit starts a drag from this point. A miss returns false, and a view that
                // refuses DOWN gets no later events of that gesture, so the touch can reach views
                // underneath.
                if (handled) {
                    this.dragging = true;
                    this.lastX = motionEvent.getX(0);
                    this.lastY = motionEvent.getY(0);
                    break;
                }
                handled = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Ending or cancelling the gesture clears every mode, so MOVE events change
                // nothing until the next DOWN picks a mode.
                this.rotating = false;
                this.dragging = false;
                this.scaling = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.scaling) {
                    // getPinchDistance is 0 unless exactly two fingers are down, and that leaves
                    // factor at 1. Otherwise factor = 1 + 0.09 × (distance / start - 1), so
                    // fingers 300 px apart after starting at 200 give 1.045. Because the start
                    // distance is fixed, the factor is applied again on every MOVE while the
                    // fingers stay apart.
                    float pinchDistance = getPinchDistance(motionEvent);
                    float factor = 1.0f;
                    if (pinchDistance != 0.0f && pinchDistance >= 20.0f) {
                        factor = (1.0f + this.scaleSensitivity * (pinchDistance / this.pinchStartDistance - 1.0f));
                    }
                    // Estimates the current scale as the horizontal gap between the bottom-left
                    // and bottom-right icon rects over the bitmap width. A step is kept unless the
                    // scale is already at or past a limit and the step pushes further past it; in
                    // that case factor becomes 1.
                    float scale = Math.abs(this.flipRect.left - this.resizeRect.left) * factor / this.bitmapWidth;
                    if ((scale > this.minScale || factor >= 1.0f) && (scale < this.maxScale || factor <= 1.0f)) {
                        this.baseDistance = this.getDistance(motionEvent);
                    } else {
                        factor = 1.0f;
                    }
                    this.imageMatrix.postScale(factor, factor, this.center.x, this.center.y);
                    this.invalidate();
                    break;
                }
                if (this.rotating) {
                    // Angles are measured from the top-left corner, which sits opposite the touch
                    // across the pivot set by updateCenter. An angle seen from the far end of a
                    // diameter changes half as fast as the angle at the centre, so the change is
                    // doubled.
                    this.imageMatrix.postRotate((this.getAngle(motionEvent) - this.lastAngle) * 2.0f, this.center.x, this.center.y);
                    this.lastAngle = this.getAngle(motionEvent);
                    // Scale follows the finger's distance from the pivot, so going from 100 to 110
                    // px gives factor 1.1. distance / halfDiagonal approximates the scale for the
                    // limit test. When a step is blocked the factor is 1, and if the finger has
                    // also left the resize area, rotate mode ends for the rest of the gesture.
                    float factor = this.getDistance(motionEvent) / this.baseDistance;
                    if ((this.getDistance(motionEvent) / this.halfDiagonal > this.minScale || factor >= 1.0f) && (this.getDistance(motionEvent) / this.halfDiagonal < this.maxScale || factor <= 1.0f)) {
                        this.baseDistance = this.getDistance(motionEvent);
                    } else {
                        factor = 1.0f;
                        if (!this.isInResizeArea(motionEvent)) {
                            this.rotating = false;
                        }
                    }
                    this.imageMatrix.postScale(factor, factor, this.center.x, this.center.y);
                    this.invalidate();
                    break;
                }
                if (this.dragging) {
                    // Moves the sticker by the change since the last MOVE, then stores the new
                    // point as the next reference.
                    float x2 = motionEvent.getX(0);
                    float y2 = motionEvent.getY(0);
                    this.imageMatrix.postTranslate(x2 - this.lastX, y2 - this.lastY);
                    this.lastX = x2;
                    this.lastY = y2;
                    this.invalidate();
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger more than 20 px from the first starts pinch mode, and a closer
                // one leaves scaling off. Either way any drag or rotation ends. The pivot is the
                // midpoint of the top-left corner and the first finger.
                if (getPinchDistance(motionEvent) > 20.0f) {
                    this.pinchStartDistance = getPinchDistance(motionEvent);
                    this.scaling = true;
                    this.updateCenter(motionEvent);
                } else {
                    this.scaling = false;
                }
                this.dragging = false;
                this.rotating = false;
                break;
            }
            default:
                break;
        }
        if (handled && this.operationListener != null) {
            this.operationListener.onStickerSelected(this);
        }
        return handled;
    }

    /**
     * Tests only the first pointer, and points on the edges count as inside.
     */
    private static boolean isInRect(MotionEvent motionEvent, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        return motionEvent.getX(0) >= left && motionEvent.getX(0) <= right && motionEvent.getY(0) >= top && motionEvent.getY(0) <= bottom;
    }

    /**
     * Widens resizeRect by 20 px on each side, so a 36 px rect gives a 76 px square target.
     */
    private boolean isInResizeArea(MotionEvent motionEvent) {
        int left = this.resizeRect.left - 20;
        int top = this.resizeRect.top - 20;
        int right = this.resizeRect.right + 20;
        int bottom = this.resizeRect.bottom + 20;
        return motionEvent.getX(0) >= left && motionEvent.getX(0) <= right && motionEvent.getY(0) >= top && motionEvent.getY(0) <= bottom;
    }

    /**
     * Midpoint of the top-left corner and the first pointer. For a touch on the resize corner this
     * is close to the sticker's centre, which becomes the pivot for rotate and scale.
     */
    private void updateCenter(MotionEvent motionEvent) {
        float[] matrixValues = new float[9];
        this.imageMatrix.getValues(matrixValues);
        float cornerX = matrixValues[0] * 0.0f + matrixValues[1] * 0.0f + matrixValues[2];
        float cornerY = matrixValues[3] * 0.0f + matrixValues[4] * 0.0f + matrixValues[5];
        this.center.set((cornerX + motionEvent.getX(0)) / 2.0f, (cornerY + motionEvent.getY(0)) / 2.0f);
    }

    /**
     * Angle in degrees, from -180 to 180, of the first pointer as seen from the sticker's top-left
     * corner.
     */
    private float getAngle(MotionEvent motionEvent) {
        float[] matrixValues = new float[9];
        this.imageMatrix.getValues(matrixValues);
        float cornerX = matrixValues[0] * 0.0f + matrixValues[1] * 0.0f + matrixValues[2];
        float cornerY = matrixValues[3] * 0.0f + matrixValues[4] * 0.0f + matrixValues[5];
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - cornerY, motionEvent.getX(0) - cornerX));
    }

    /**
     * Distance of the first pointer from the pivot, used as the scale reference in rotate mode.
     */
    private float getDistance(MotionEvent motionEvent) {
        return (float) Math.hypot(motionEvent.getX(0) - this.center.x, motionEvent.getY(0) - this.center.y);
    }

    /**
     * Distance between the first two pointers, or 0 unless exactly two are down, which keeps the
     * pinch branch at factor 1.
     */
    private static float getPinchDistance(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() != 2) {
            return 0.0f;
        }
        return (float) Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1)) * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1)) * (motionEvent.getY(0) - motionEvent.getY(1)));
    }

    public final void setOperationListener(OnStickerListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Scratch array reused by each onDraw call.
     */
    private float[] matrixValues;

    /**
     * Redraws only when the mode actually changes, since onDraw shows or hides the border and
     * icons from this flag.
     */
    public final void setInEdit(boolean inEdit) {
        if (inEdit != this.inEdit) {
            this.inEdit = inEdit;
            this.invalidate();
        }
    }

    /**
     * Kind of content, stored by setType and returned by getType, with STICKER as the default.
     */
    public enum TYPE {
        STICKER,
        LABEL,
        IMAGE,
        GIF,
        IMAGE_GIF
    }
}
