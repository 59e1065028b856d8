/*
 * Stands in for the phone's video decoding behind MediaExtractor, which Robolectric does not do (its extractor knows
 * only tracks that a test adds, and gives every sample the time 0). An MP4 file opens with one video track whose
 * format (mime, width, height, duration) is read from the file's own boxes (Mp4), and a decoder for that mime is
 * put on the phone (Robolectric's ShadowMediaCodec, whose output is its input: no picture is decoded; the screen
 * shows plain frames, see TextureViewStandIn). A file with no picture track opens with no track, as on the phone.
 * Samples, one byte each, come at the fixed rate of FRAMES_PER_SECOND: 20 a second, one every 50 ms of the track's
 * duration. advance() moves on one frame, getSampleTime() gives the frame's time, and seekTo goes to the frame at or
 * before the time asked (every frame is a sync frame). Tracks that a test adds to ShadowMediaExtractor keep their
 * format and are timed the same way. Registered for every test and the start by robolectric.properties.
 */
package com.ixdevo.gif.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.File;
import java.nio.ByteBuffer;

@Implements(MediaExtractor.class)
public class VideoStandIn extends ShadowMediaExtractor {
    static final int FRAMES_PER_SECOND = 20;
    private static final long FRAME_US = 1_000_000 / FRAMES_PER_SECOND;

    /** The picture size of the video that the phone opened last: its decoder draws frames of this size. */
    static int width;
    static int height;

    private MediaFormat format;
    private long frames;
    private long frame;

    /** A frame as the phone's decoder draws it here: one plain colour. */
    static Bitmap frame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    @Resetter
    public static void reset() {
        ShadowMediaExtractor.reset();
        width = 0;
        height = 0;
    }

    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        Mp4 movie = Mp4.read(new File(path));
        if (super.getTrackCount() == 0 && movie.width > 0) {
            format = MediaFormat.createVideoFormat(movie.mime, movie.width, movie.height);
            format.setLong(MediaFormat.KEY_DURATION, movie.durationMs * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
            ShadowMediaCodec.addDecoder(movie.mime, new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        }
    }

    @Implementation
    protected int getTrackCount() {
        return format != null ? 1 : super.getTrackCount();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return format != null ? format : super.getTrackFormat(index);
    }

    @Implementation
    protected void selectTrack(int index) {
        if (format == null) {
            super.selectTrack(index);
        }
        MediaFormat selected = getTrackFormat(index);
        frames = selected.getLong(MediaFormat.KEY_DURATION) / FRAME_US;
        width = selected.getInteger(MediaFormat.KEY_WIDTH);
        height = selected.getInteger(MediaFormat.KEY_HEIGHT);
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (frame >= frames) {
            return -1;
        }
        buffer.put((byte) frame);
        return 1;
    }

    @Implementation
    protected boolean advance() {
        frame = Math.min(frame + 1, frames);
        return frame < frames;
    }

    @Implementation
    protected long getSampleTime() {
        return frame < frames ? frame * FRAME_US : -1;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        frame = Math.max(0, Math.min(frames, timeUs / FRAME_US));
    }
}
