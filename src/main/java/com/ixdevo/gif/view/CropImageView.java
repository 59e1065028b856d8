package com.ixdevo.gif.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.imagecrop.lib.animation.ValueAnimatorListener;
import com.imagecrop.lib.callback.Callback;
import com.imagecrop.lib.callback.LoadCallback;
import com.ixdevo.gif.core.executor.TaskExecutors;

import java.util.concurrent.ExecutorService;

/**
 * Shows a bitmap fitted in the view under a crop frame. Dragging inside the frame moves it and
 * dragging a corner resizes it, kept to the ratio of the crop mode. The bitmap turns by 90 degrees
 * and mirrors; getCroppedBitmap and renderFrame apply the same to a frame file, reading the view's
 * state only, so that save tasks can call them on worker threads.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {
        FIT_IMAGE, FREE, SQUARE, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16, CUSTOM, CIRCLE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Named by the saved state's guide and handle fields. The frame and its handles always show.
     */
    public enum ShowMode {
    }

    private static final int NONE = 0, MOVE = 1, CORNER = 2;

    final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = TaskExecutors.getInstance().backgroundPool;
    boolean loading;
    boolean initialized;
    boolean animating;
    LoadCallback loadCallback;
    private OnCropCompleteListener cropListener;

    Bitmap bitmap;
    /**
     * The view's width and height, which setupLayout fits the image into.
     */
    int viewWidth, viewHeight;
    /**
     * Scale of the shown image: view pixels per bitmap pixel.
     */
    float scale = 1f;
    public float angle;
    private int flipX = 1, flipY = 1;
    private final Matrix matrix = new Matrix();
    /**
     * The shown (turned) image and the crop frame, in view pixels.
     */
    public RectF imageRect = new RectF();
    public RectF frameRect = new RectF();
    public CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    private CropImageSavedState restoredState;

    private int touchArea = NONE;
    private float lastX, lastY, anchorX, anchorY;
    private int directionX, directionY;
    private final float handleSize;
    private final float padding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleSize = 12 * density;
        padding = 16 * density;
    }

    public void setOnCropSizeChanged(OnCropCompleteListener listener) {
        cropListener = listener;
    }

    /**
     * Shows bitmap through BitmapLoadTask; callback hears onSuccess once it is on show.
     */
    public void setImage(Bitmap bitmap, LoadCallback callback) {
        loadCallback = callback;
        executor.submit(new BitmapLoadTask(this, bitmap));
    }

    void notifyError(Callback callback) {
        if (callback != null) {
            handler.post(new CallbackRunnable(this, callback));
        }
    }

    /**
     * A next frame of the same size keeps rotation, flip and the crop frame; another size is
     * fitted again.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        boolean sameSize = initialized && bitmap != null && bm != null
                && bm.getWidth() == bitmap.getWidth() && bm.getHeight() == bitmap.getHeight();
        bitmap = bm;
        super.setImageBitmap(bm);
        if (!sameSize) {
            setupLayout(viewWidth, viewHeight);
        }
    }

    /**
     * Puts back the crop frame of a restored state, once an image is laid out.
     */
    void onImageSet() {
        if (restoredState == null) return;
        CropImageSavedState state = restoredState;
        restoredState = null;
        if (state.cropWidth > 0) {
            float left = imageRect.left + state.cropX * imageRect.width();
            float top = imageRect.top + state.cropY * imageRect.height();
            frameRect = new RectF(left, top, left + state.cropWidth * imageRect.width(),
                    top + state.cropHeight * imageRect.height());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout(w, h);
        if (initialized) onImageSet();
    }

    /**
     * Fits the turned image into the view and the crop frame into the image.
     */
    void setupLayout(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) return;
        scale = fitScale(angle);
        updateMatrix();
        imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frameRect = initialFrame();
        initialized = true;
        invalidate();
    }

    private float fitScale(float angle) {
        float width = getRotatedWidth(angle, bitmap.getWidth(), bitmap.getHeight());
        float height = getRotatedHeight(angle, bitmap.getWidth(), bitmap.getHeight());
        return Math.min((viewWidth - 2 * padding) / width, (viewHeight - 2 * padding) / height);
    }

    /**
     * Bitmap to view: scaled, turned by angle and mirrored about the view's centre.
     */
    void updateMatrix() {
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postScale(flipX, flipY);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Width over height of the frame the crop mode keeps; 0 leaves the frame free.
     */
    float getRatio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return imageRect.width() / imageRect.height();
            case SQUARE:
            case CIRCLE:
                return 1f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_16_9:
                return 16f / 9f;
            case RATIO_9_16:
                return 9f / 16f;
            case CUSTOM:
                return (float) ratioX / ratioY;
            default:
                return 0f;
        }
    }

    /**
     * The largest frame of the mode's ratio, centred on the image.
     */
    private RectF initialFrame() {
        float ratio = getRatio();
        float width = imageRect.width();
        float height = imageRect.height();
        if (ratio > 0) {
            if (width / height > ratio) width = height * ratio;
            else height = width / ratio;
        }
        float x = imageRect.centerX();
        float y = imageRect.centerY();
        return new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (!initialized) return;
        RectF start = frameRect;
        RectF end = initialFrame();
        startAnimation(new CropAnimationListener(this, start, end.left - start.left, end.top - start.top,
                end.right - start.right, end.bottom - start.bottom, end));
    }

    public void setCropRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotate(RotateDegrees degrees) {
        if (!initialized || animating) return;
        float endAngle = angle + degrees.getValue();
        float endScale = fitScale(endAngle);
        startAnimation(new RotateAnimationListener(this, angle, degrees.getValue(), scale, endScale - scale,
                endAngle, endScale));
    }

    /**
     * Multiplies the mirror factors, as the flip tool's buttons name them: -1 as vertical turns
     * the image upside down, -1 as horizontal mirrors left and right.
     */
    public void flip(int vertical, int horizontal) {
        flipY *= vertical;
        flipX *= horizontal;
        if (initialized) {
            updateMatrix();
            invalidate();
        }
    }

    private void startAnimation(final ValueAnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    public static float getRotatedWidth(float angle, int width, int height) {
        return angle % 180 == 0 ? width : height;
    }

    public static float getRotatedHeight(float angle, int width, int height) {
        return angle % 180 == 0 ? height : width;
    }

    /**
     * The frame file turned and mirrored as the view shows it, uncropped.
     */
    public Bitmap renderFrame(String path) {
        return transform(BitmapFactory.decodeFile(path));
    }

    /**
     * The frame file turned and mirrored as the view shows it, cut to the crop frame.
     */
    public Bitmap getCroppedBitmap(String path) {
        RectF image = new RectF(imageRect);
        RectF frame = new RectF(frameRect);
        Bitmap source = BitmapFactory.decodeFile(path);
        Bitmap turned = transform(source);
        float scale = turned.getWidth() / image.width();
        int left = Math.max(Math.round((frame.left - image.left) * scale), 0);
        int top = Math.max(Math.round((frame.top - image.top) * scale), 0);
        int right = Math.min(Math.round((frame.right - image.left) * scale), turned.getWidth());
        int bottom = Math.min(Math.round((frame.bottom - image.top) * scale), turned.getHeight());
        Bitmap cropped = Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
        if (turned != cropped) turned.recycle();
        if (source != turned && source != cropped) source.recycle();
        return cropped;
    }

    private Bitmap transform(Bitmap source) {
        Matrix turn = new Matrix();
        turn.postRotate(angle);
        turn.postScale(flipX, flipY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || !initialized) return;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF image = imageRect;
        RectF frame = frameRect;
        // Shade the image outside the frame.
        paint.setColor(0x80000000);
        canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(frame.left, frame.top, handleSize / 2, paint);
        canvas.drawCircle(frame.right, frame.top, handleSize / 2, paint);
        canvas.drawCircle(frame.left, frame.bottom, handleSize / 2, paint);
        canvas.drawCircle(frame.right, frame.bottom, handleSize / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleSize / 6);
        canvas.drawRect(frame, paint);
        if (cropMode == CropMode.CIRCLE) canvas.drawOval(frame, paint);
    }

    /**
     * The crop listener hears the touch going down on the frame and coming up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!initialized || animating) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = hitArea(x, y);
                if (touchArea == NONE) return false;
                lastX = x;
                lastY = y;
                if (cropListener != null) cropListener.onComplete();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == MOVE) moveFrame(x - lastX, y - lastY);
                else resizeFrame(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cropListener != null) cropListener.onComplete();
                return true;
        }
        return false;
    }

    /**
     * A corner near the touch is resized about the opposite corner; else a touch in the frame
     * moves it.
     */
    private int hitArea(float x, float y) {
        float[] xs = {frameRect.left, frameRect.right};
        float[] ys = {frameRect.top, frameRect.bottom};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                if (Math.hypot(x - xs[i], y - ys[j]) <= handleSize * 2) {
                    anchorX = xs[1 - i];
                    anchorY = ys[1 - j];
                    directionX = i == 0 ? -1 : 1;
                    directionY = j == 0 ? -1 : 1;
                    return CORNER;
                }
            }
        }
        return frameRect.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = clamp(dx, imageRect.left - frameRect.left, imageRect.right - frameRect.right);
        dy = clamp(dy, imageRect.top - frameRect.top, imageRect.bottom - frameRect.bottom);
        frameRect.offset(dx, dy);
    }

    private void resizeFrame(float x, float y) {
        float roomX = directionX > 0 ? imageRect.right - anchorX : anchorX - imageRect.left;
        float roomY = directionY > 0 ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float width = clamp((x - anchorX) * directionX, handleSize * 2, roomX);
        float height = clamp((y - anchorY) * directionY, handleSize * 2, roomY);
        float ratio = getRatio();
        if (ratio > 0) {
            // The frame follows the finger's farther side, kept to the ratio and the image.
            width = Math.min(Math.max(width, height * ratio), Math.min(roomX, roomY * ratio));
            height = width / ratio;
        }
        float left = directionX > 0 ? anchorX : anchorX - width;
        float top = directionY > 0 ? anchorY : anchorY - height;
        frameRect = new RectF(left, top, left + width, top + height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        CropImageSavedState state = new CropImageSavedState(super.onSaveInstanceState());
        state.cropMode = cropMode;
        state.aspectRatioX = ratioX;
        state.aspectRatioY = ratioY;
        state.rotation = angle;
        state.flipHorizontal = flipX < 0;
        state.flipVertical = flipY < 0;
        if (initialized) {
            // The frame as parts of the image, so that it fits an image laid out at another size.
            state.cropX = (frameRect.left - imageRect.left) / imageRect.width();
            state.cropY = (frameRect.top - imageRect.top) / imageRect.height();
            state.cropWidth = frameRect.width() / imageRect.width();
            state.cropHeight = frameRect.height() / imageRect.height();
        }
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        CropImageSavedState state = (CropImageSavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        cropMode = state.cropMode;
        ratioX = state.aspectRatioX;
        ratioY = state.aspectRatioY;
        angle = state.rotation;
        flipX = state.flipHorizontal ? -1 : 1;
        flipY = state.flipVertical ? -1 : 1;
        restoredState = state;
    }
}
