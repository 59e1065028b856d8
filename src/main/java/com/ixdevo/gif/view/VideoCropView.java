package com.ixdevo.gif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.imagecrop.lib.callback.Callback;
import com.imagecrop.lib.callback.LoadCallback;

/**
 * The trimmer's crop frame over the video. It shows a blank bitmap of the video's size, and
 * VideoDecoder.captureFrame cuts each captured frame to the frame chosen here.
 */
public class VideoCropView extends CropImageView {

    public LoadCallback callback;
    /**
     * Size of the shown bitmap, the size a captured frame is brought to before it is cut.
     */
    public int sourceWidth, sourceHeight;
    /**
     * prepareForLoad keeps the bitmap on show as loadedBitmap, and BitmapSetRunnable moves it to
     * currentBitmap as the new one is set: currentBitmap is the bitmap the last load replaced.
     */
    Bitmap currentBitmap, loadedBitmap;
    private OnCropSizeListener sizeListener;

    public VideoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size listener hears the shown image's size, and onReset for each touch going down on the
     * frame and coming up.
     */
    public void setOnCropSizeChanged(final OnCropSizeListener listener) {
        sizeListener = listener;
        setOnCropSizeChanged(new OnCropCompleteListener() {
            @Override
            public void onComplete() {
                listener.onReset();
            }
        });
    }

    void prepareForLoad() {
        loadedBitmap = bitmap;
    }

    @Override
    void notifyError(Callback callback) {
        if (callback != null) {
            handler.post(new VideoCropCallbackRunnable(this, callback));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            sourceWidth = bm.getWidth();
            sourceHeight = bm.getHeight();
        }
        super.setImageBitmap(bm);
    }

    @Override
    void setupLayout(int viewWidth, int viewHeight) {
        super.setupLayout(viewWidth, viewHeight);
        if (initialized && sizeListener != null) {
            sizeListener.onSizeChanged(Math.round(imageRect.width()), Math.round(imageRect.height()));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The bitmap inside the oval that fills it; transparent outside.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
