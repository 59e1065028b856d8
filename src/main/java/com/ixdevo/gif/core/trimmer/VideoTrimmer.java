/*
 * Builds a video trimming view from a preview texture, a playback position bar, a two-thumb range
 * bar over a thumbnail timeline, step buttons and a speed control, and keeps the chosen span in
 * startMs and endMs. The constructor wires each part to a small listener class that calls back
 * into setStart, setEnd and togglePlay, which keep the labels, seek bars and decoder in step. When
 * the decoder reports the video size, a blank bitmap of that size reaches onImage, which gives it
 * to the crop view with this view as load callback, and onSuccess then calls the decoder's ready
 * listener and gives the timeline the path.
 */
package com.ixdevo.gif.core.trimmer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.decoder.VideoDecoder;
import com.ixdevo.gif.core.trimmer.listener.PositionListener;
import com.ixdevo.gif.core.trimmer.view.RangeSeekBarView;
import com.ixdevo.gif.core.trimmer.view.TimeLineView;
import com.ixdevo.gif.dialog.SpeedChangeListener;
import com.ixdevo.gif.dialog.SpeedDialog;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.view.BitmapLoadRunnable;
import com.ixdevo.gif.view.DragBar;
import com.ixdevo.gif.view.VideoCropView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * A view for trimming a video, with a playback preview and a thumbnail timeline.
 */
public class VideoTrimmer extends RelativeLayout
        implements com.imagecrop.lib.callback.LoadCallback, SpeedChangeListener, TrimmerCallback {
    int maxDurationMs;
    private String videoPath;
    public TrimListener callback;
    public RangeSeekBarView rangeSeekBar;
    TextureView textureView;
    public VideoDecoder mediaPlayer;
    ImageView playButton;
    TextView beginText;
    TextView endText;
    TextView currentText;
    /**
     * Upper limit for the end mark, checked by the right-plus button.
     */
    int maxEnd = 0;
    public int startMs = 0;
    public int endMs = 0;
    SpeedDialog speedDialog;
    public int currentStart;
    public int currentEnd;
    public DragBar positionBar;
    int loadState = -1;
    /**
     * Makes the first play request seek to startMs before starting.
     */
    private boolean firstPlay = true;
    PositionListener positionListener = new PlaybackLoopListener(this);
    private TimeLineView timeLine;
    TextView speedText;
    /**
     * Set by RangeListener on thumb down so that playback can be resumed on thumb up.
     */
    boolean wasPlaying;

    /**
     * Formats milliseconds as minutes:seconds.tenths and adds an hours field once minutes exceed
     * 60; the tenths are what is left of mills/100 after the whole hours, minutes and seconds are
     * taken away. For 75300 that is 1 minute, 15 seconds and 753-600-150 = 3, giving "1:15.3"; for
     * 3723400 it is 1 hour, 2 minutes and 3 seconds, giving "1:02:03.4".
     */
    static String formatTime(int mills) {
        int totalSeconds = mills / 1000;
        int minute = totalSeconds / 60;
        int second = totalSeconds % 60;
        int hours = 0;
        String formatTime;
        if (minute > 60) {
            hours = minute / 60;
            minute = minute % 60;
            formatTime = String.valueOf(hours);
        } else {
            formatTime = "";
        }
        if (hours != 0) {
            if (minute < 10) {
                formatTime = formatTime + ":0" + String.valueOf(minute);
            } else {
                formatTime = formatTime + ":" + String.valueOf(minute);
            }
        } else {
            formatTime = formatTime + String.valueOf(minute);
        }
        if (second < 10) {
            formatTime = formatTime + ":0" + String.valueOf(second);
        } else {
            formatTime = formatTime + ":" + String.valueOf(second);
        }
        return formatTime + "." + String.valueOf((long) ((mills / 100) - (36000 * hours) - (600 * minute) - (10 * second)));
    }

    final void setStart(int mills, boolean fromThumbnail) {
        startMs = mills;
        setStartText(startMs);
        // If the playback position now lies before the new start, the player seeks to the start
        // and the position bar follows, which keeps the marker inside the range.
        if (positionBar.getProgress() < startMs) {
            mediaPlayer.seek(startMs, false);
            positionBar.setProgress(startMs);
        }
        // A change that came from the range thumb already shows there, so only button changes move
        // the thumb.
        if (!fromThumbnail) {
            rangeSeekBar.setThumbValue(0, startMs);
        }
    }

    final void setEnd(int mills, boolean fromThumbnail) {
        endMs = mills;
        setEndText(endMs);
        // Same as in setStart, but a position beyond the new end is pulled back to the end.
        if (positionBar.getProgress() > endMs) {
            mediaPlayer.seek(endMs, false);
            positionBar.setProgress(endMs);
        }
        if (!fromThumbnail) {
            rangeSeekBar.setThumbValue(1, endMs);
        }
    }

    public VideoTrimmer(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public VideoTrimmer(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        positionBar = (DragBar) findViewById(R.id.sb_top);
        rangeSeekBar = (RangeSeekBarView) findViewById(R.id.rb_trimmer);
        textureView = (TextureView) findViewById(R.id.surface_view);
        // The view must be created with an Activity context, because the decoder takes one and the
        // cast fails otherwise.
        mediaPlayer = new VideoDecoder((Activity) getContext());
        mediaPlayer.textureView = textureView;
        // The decoder itself receives the texture view's surface callbacks.
        mediaPlayer.textureView.setSurfaceTextureListener(mediaPlayer);
        playButton = (ImageView) findViewById(R.id.bt_play);
        beginText = (TextView) findViewById(R.id.tv_begin);
        endText = (TextView) findViewById(R.id.tv_end);
        speedText = (TextView) findViewById(R.id.bt_speed);
        currentText = (TextView) findViewById(R.id.tv_current);
        timeLine = (TimeLineView) findViewById(R.id.image_line);
        // Each control gets its own ControlClickListener, which switches on the id of the clicked
        // view.
        playButton.setOnClickListener(createClickListener());
        findViewById(R.id.bt_left_minus).setOnClickListener(createClickListener());
        findViewById(R.id.bt_left_plus).setOnClickListener(createClickListener());
        findViewById(R.id.bt_right_minus).setOnClickListener(createClickListener());
        findViewById(R.id.bt_right_plus).setOnClickListener(createClickListener());
        speedText.setOnClickListener(createClickListener());
        RangeListener rangeListener = new RangeListener(this);
        // The range bar's listener list may be null, so it is created before the first add.
        if (rangeSeekBar.listeners == null) {
            rangeSeekBar.listeners = new ArrayList<>();
        }
        rangeSeekBar.listeners.add(rangeListener);
        positionBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        mediaPlayer.failureListener = new ErrorMessageListener(this);
        mediaPlayer.readyListener = new PlayerReadyHandler(this);
        mediaPlayer.loopListener = new PlaybackCompleteHandler(this);
        mediaPlayer.frameListener = new FramePositionListener(this);
        mediaPlayer.sizeListener = new TrimmerSizeListener(this);
        // The position bar is inset by the range thumb width less half of its own thumb width, and
        // the timeline by the full range thumb width, so both are measured against the span
        // between the range thumbs.
        int offset = rangeSeekBar.getThumbs().get(0).width;
        int halfWidth = positionBar.getThumb().getMinimumWidth() / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) positionBar.getLayoutParams();
        lp.setMargins(
                offset - halfWidth, 0, offset - halfWidth, 0
        );
        positionBar.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) timeLine.getLayoutParams();
        lp2.setMargins(
                offset, 0, offset, 0
        );
        timeLine.setLayoutParams(lp2);
    }

    public VideoDecoder getMediaPlayer() {
        return mediaPlayer;
    }

    public void setCallback(TrimListener callback) {
        this.callback = callback;
    }

    private View.OnClickListener createClickListener() {
        return new ControlClickListener(this);
    }

    final void setStartText(int mills) {
        beginText.setText(formatTime(mills));
    }

    final void setEndText(int mills) {
        endText.setText(formatTime(mills));
    }

    public final void togglePlay() {
        if (mediaPlayer.playing) {
            playButton.setImageResource(R.drawable.ic_play_64dp);
            // When playing, the icon goes back to play and the decoder is signalled through an
            // empty message on its handler instead of a direct call.
            mediaPlayer.handler.sendEmptyMessage(2);
        } else {
            playButton.setImageResource(R.drawable.ic_pause_64dp);
            // The first start seeks to startMs so that playback begins at the chosen start.
            if (firstPlay) {
                firstPlay = false;
                mediaPlayer.seek(startMs, true);
            }
            mediaPlayer.start();
        }
    }

    public void setMaxDuration(int sec) {
        // Converts seconds to milliseconds, so 15 becomes 15000.
        maxDurationMs = sec * 1000;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // The path is stored here and passed to the decoder, but the timeline only receives it in
        // onSuccess.
        loadState = 1;
        mediaPlayer.path = path;
    }

    @Override
    public final void onSuccess() {
        // Reached as the load callback set in onImage; it triggers the decoder's ready handling
        // and loads the timeline from the same path.
        mediaPlayer.readyListener.onReady(mediaPlayer);
        timeLine.setVideoPath(videoPath);
    }

    @Override
    public final void onError() {
        Toaster.show(getContext(),
                getContext().getString(R.string.can_not_load_image)
        );
    }

    @Override
    public final void onImage(Bitmap bitmap) {
        // A null bitmap is ignored, and if the crop view's executor refuses the load task, the
        // activity is finished.
        if (bitmap != null) {
            VideoCropView crop = (VideoCropView) findViewById(R.id.cropImageView);
            crop.setOnCropSizeChanged(new CropListener(this));
            crop.callback = this;
            try {
                crop.executor.submit(new BitmapLoadRunnable(crop, bitmap));
            } catch (RejectedExecutionException e) {
                ((Activity) crop.getContext()).finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(String error) {
        // Reached when BlankBitmapTask fails, and it ends the screen after the message is shown.
        Activity context = (Activity) getContext();
        Toaster.show(context, error);
        context.finish();
    }

    @Override
    public final void onSpeedChanged(float speed) {
        // The rate is set before the clock is reset to positionUs, so the reset already uses the
        // new rate.
        mediaPlayer.clock.playbackRate = speed;
        mediaPlayer.clock.resetTo(mediaPlayer.positionUs);
        speedText.setText(getResources().getString(R.string.speed) + ": " + speed);
    }

    @Override
    public final void onSpeedPreview(float speed) {
        // Needs speedDialog, which is only assigned by the speed button's click handler, and shows
        // text such as "1.5 x".
        speedDialog.valueText.setText(speed + " x");
    }
}
