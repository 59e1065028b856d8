/*
 * Plays a video file into a TextureView and can capture cropped frames from a time range to
 * numbered image files. The public methods and the surface callback only post messages to a
 * DecoderThread, which owns the extractor and the codec and runs the decode steps. The fields here
 * are the state both threads share, without locking. Opening starts only once
 * onSurfaceTextureAvailable runs. Capture turns the view's pixels into an output bitmap using the
 * crop view's geometry and the resolution setting.
 */
package com.ixdevo.gif.core.decoder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Build;
import android.os.Handler;
import android.view.TextureView;

import com.ixdevo.gif.util.BitmapUtils;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.view.VideoCropView;

import java.nio.ByteBuffer;

public class VideoDecoder implements TextureView.SurfaceTextureListener
{
    /**
     * A 1000 µs wait for codec buffers keeps each decoder step short, so new messages are handled
     * soon.
     */
    final int timeoutUs;
    public int frameCount;
    public ReadyListener readyListener;
    public ProgressListener progressListener;
    public DoneListener loopListener;
    public FrameListener frameListener;
    public SizeListener sizeListener;
    public FailureListener failureListener;

    /**
     * needsScale stays true until the first captured frame fixes the output size; scaled then says
     * whether later frames are shrunk to scaledWidth by scaledHeight.
     */
    private boolean needsScale;
    private boolean scaled;
    private int scaledWidth;
    private int scaledHeight;

    public VideoCropView cropView;
    public String path;
    public int frameRate;
    public long durationUs;
    public TextureView textureView;
    public PlaybackClock clock;
    public boolean playing;
    public Handler handler;
    public long positionUs;
    boolean seeking;
    boolean reportOnSeek;
    /**
     * The input buffer array for the pre-SDK-22 path, fetched once from the codec.
     */
    private ByteBuffer[] inputBuffers;
    private int inputIndex;
    MediaExtractor extractor;
    MediaCodec decoder;
    MediaCodec.BufferInfo bufferInfo;
    /**
     * inputEnded stops feeding after the end-of-stream sample is queued; outputEnded marks the
     * last frame in step 6.
     */
    boolean inputEnded;
    boolean outputEnded;

    public Activity activity;


    public boolean capturing;      // True while frames are being captured to files.
    boolean capturePending;        // True while a captured frame is still being processed.
    public long startUs;           // Time when capturing starts.
    public long endUs;             // Stop capturing once this time is reached.
    long nextCaptureUs;    // Presentation time from which the next frame is captured.
    public long frameIntervalUs;  // How much time passes between frames.

    public VideoDecoder(Activity activity)
    {
        needsScale = true;
        scaled = false;
        handler = new Handler();
        // The frame rate used when the track format gives none.
        frameRate = 24;
        timeoutUs = 1000;
        this.activity = activity;
        DecoderThread decoderThread = new DecoderThread(this);
        // The thread is started before getLooper, which waits until the thread's looper exists.
        decoderThread.start();
        // Messages sent through this handler run in order on the decoder thread, with
        // DecoderThread as the callback.
        handler = new Handler(decoderThread.getLooper(), decoderThread);
        clock = new PlaybackClock();
    }

    public final float getSpeed()
    {
        return (float)clock.playbackRate;
    }

    public final int getPositionMs()
    {
        // Truncates microseconds to milliseconds: 1,234,567 µs gives 1234.
        return (int)(positionUs / 1000L);
    }

    public final void start()
    {
        handler.sendEmptyMessage(1);
    }

    /**
     * Takes milliseconds. seeking is set before posting so that a running step 3 or 6 stops early,
     * and queued 3s and 6s are removed so the newest target wins.
     */
    public final void seek(long position, boolean reportOnSeek)
    {
        this.reportOnSeek = reportOnSeek;
        seeking = true;
        handler.removeMessages(6);
        handler.removeMessages(3);
        handler.obtainMessage(3, Long.valueOf(position * 1000L)).sendToTarget();
    }

    final void postFrameCallback()
    {
        TaskExecutors.getInstance().mainExecutor.execute(new FrameTask(this));
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/, or -1.
     */
    static int findVideoTrack(MediaExtractor extractor)
    {
        int i = 0;
        for (int trackCount = extractor.getTrackCount(); i < trackCount; i++)
        {
            if (extractor.getTrackFormat(i).getString("mime").startsWith("video/"))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        // Opening waits for the surface, because the codec is configured to render into it.
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }


    /**
     * Reads the view's pixels, scales them to the crop view's source size, rotates them by its
     * angle, crops them to the frame rect and masks them to a circle in circle mode; returns null
     * when the view gives no bitmap.
     */
    final Bitmap captureFrame()
    {
        Bitmap cropped = null;
        Bitmap bitmap = this.textureView.getBitmap();

        if (bitmap != null)
        {
            Bitmap resized = BitmapUtils.scaleBitmap(bitmap, cropView.sourceWidth, cropView.sourceHeight);
            Matrix matrix = new Matrix();
            matrix.setRotate(cropView.angle, resized.getWidth() / 2, resized.getHeight() / 2);
            Bitmap rotated = Bitmap.createBitmap(resized, 0, 0, resized.getWidth(), resized.getHeight(), matrix, true);
            int width = resized.getWidth();
            int height = resized.getHeight();
            // Map the crop frame from view coordinates onto the rotated bitmap
            float scale = VideoCropView.getRotatedWidth(cropView.angle, width, height) / cropView.imageRect.width();
            float offsetX = cropView.imageRect.left * scale;
            float offsetY = cropView.imageRect.top * scale;
            int left = Math.round(cropView.frameRect.left * scale - offsetX);
            int top = Math.round(cropView.frameRect.top * scale - offsetY);
            int right = Math.round(cropView.frameRect.right * scale - offsetX);
            int bottom = Math.round(scale * cropView.frameRect.bottom - offsetY);
            int rotatedWidth = Math.round(VideoCropView.getRotatedWidth(cropView.angle, width, height));
            int rotatedHeight = Math.round(VideoCropView.getRotatedHeight(cropView.angle, width, height));
            // Clamped so that rounding cannot reach past the rotated bitmap's edges.
            Rect rect = new Rect(Math.max(left, 0), Math.max(top, 0), Math.min(right, rotatedWidth),
                    Math.min(bottom, rotatedHeight));
            Bitmap bitmapCropped = Bitmap.createBitmap(rotated, rect.left, rect.top, rect.width(), rect.height(), null, false);
            // The rotated bitmap is recycled only when it is a new object distinct from both the
            // crop result and its source.
            if (rotated != bitmapCropped && rotated != resized)
                rotated.recycle();
            if (cropView.cropMode == VideoCropView.CropMode.CIRCLE)
            {
                cropped = VideoCropView.getCircularBitmap(bitmapCropped);
                // The crop is recycled after masking unless it is the crop view's own bitmap.
                if (bitmapCropped != cropView.getBitmap())
                    bitmapCropped.recycle();
            }
            else
                cropped = bitmapCropped;
        }

        if (cropped == null)
            return null;

        // Scale down the bitmap to the resolution chosen in the settings
        if (needsScale)
        {
            int width = cropped.getWidth();
            int height = cropped.getHeight();
            int maxSize = GifSettings.getResolution(cropView.getContext());
            int size = Math.max(width, height);

            scaledWidth = width;
            scaledHeight = height;
            if (size > maxSize) {
                float ratio = (float)maxSize / size;
                scaledWidth = (int) (width * ratio);
                scaledHeight = (int) (ratio * height);
                this.scaled = true;
            }
            needsScale = false;
        }
        if (this.scaled)
            return BitmapUtils.scaleBitmap(cropped, scaledWidth, scaledHeight);
        else
            return cropped;
    }

    /**
     * Pre-SDK-22 feeding; it does nothing until the codec exists.
     */
    final void queueInput()
    {
        if (this.decoder != null) {
            if (this.inputBuffers == null)
                this.inputBuffers = this.decoder.getInputBuffers();
            inputIndex = this.decoder.dequeueInputBuffer(timeoutUs);
            if (inputIndex >= 0)
                queueSample(inputBuffers[inputIndex], inputIndex);
        }
    }

    /**
     * Feeding from SDK 22 up, fetching the buffer for each index.
     */
    @TargetApi(21)
    final void queueInputApi21()
    {
        inputIndex = this.decoder.dequeueInputBuffer(timeoutUs);
        if (inputIndex >= 0)
            queueSample(decoder.getInputBuffer(inputIndex), inputIndex);
    }

    /**
     * A negative sample size means the extractor has no more samples. An empty buffer flagged end
     * of stream is queued, and inputEnded stops further feeding.
     */
    private void queueSample(ByteBuffer buffer, int index) {
        if (buffer != null) {
            int sampleSize = extractor.readSampleData(buffer, 0);
            if (sampleSize < 0) {
                decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            } else {
                // The sample time becomes the frame's presentation time, which the decode steps
                // read back from bufferInfo.
                long sampleTime = extractor.getSampleTime();
                decoder.queueInputBuffer(index, 0, sampleSize, sampleTime, 0);
                extractor.advance();
            }
        }
    }

    /**
     * True for SDK 22 and above; SDK 21 itself takes the older paths.
     */
    static boolean isAboveApi21() {
        return Build.VERSION.SDK_INT > 21;
    }

    /**
     * Status codes are ignored, so callers can pass any dequeue result; any other index goes back
     * to the codec and is drawn on the surface when render is true.
     */
    void releaseOutput(int bufferIndex, boolean render) {
        switch (bufferIndex)
        {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                decoder.releaseOutputBuffer(bufferIndex, render);
        }
    }
}
