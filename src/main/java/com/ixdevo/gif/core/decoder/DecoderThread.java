/*
 * Plays and captures video on one background thread, steered by numbered messages on the player's
 * handler. Message 5 opens the file and starts a codec that draws into the view's surface, 1
 * starts, 2 pauses, 3 seeks, 4 releases, 6 shows one frame and 7 captures one. Steps 6 and 7
 * re-post themselves, so playback and capture are chains of messages that pausing, seeking or
 * clearing the flags break. State lives in the VideoDecoder's shared fields, and listeners are
 * reached by posting tasks to the main executor. The extractor and codec are null until step 5 has
 * run.
 */
package com.ixdevo.gif.core.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.data.BitmapSaver;

import java.io.File;
import java.io.IOException;

import wseemann.media.FFmpegMediaMetadataRetriever;

class DecoderThread extends HandlerThread implements Handler.Callback
{
    /**
     * Shared player whose fields hold the codec, the extractor, the position and the loop flags.
     */
    final VideoDecoder player;
    /**
     * Made from the TextureView in step 5 and released together with the codec in step 4.
     */
    private Surface surface;

    DecoderThread(VideoDecoder player)
    {
        // Named after both classes and run at audio priority, which Android ranks above default
        // threads, so frame timing suffers less from other work.
        super(VideoDecoder.class.getSimpleName() + "#" + DecoderThread.class.getSimpleName(), Process.THREAD_PRIORITY_AUDIO);
        this.player = player;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Locals shared by the cases; in step 5 dequeueOutputIndex also holds the track index and
        // serves as the swap slot for width and height.
        long currentPosition;
        boolean done;
        int dequeueOutputIndex;
        long delay;
        long sampleTime;
        File videoFile;
        MediaFormat format;
        int videoWidth;
        int orientation;
        int videoHeight;
        // Once the thread's interrupt flag is set, each message is reported as handled without
        // doing anything.
        if (isInterrupted())
            return true;
        else
        {
            try
            {
                switch (message.what)
                {
                    case 1:
                        player.playing = true;
                        // Sets the clock base so that elapsed clock time equals positionUs; at
                        // positionUs 2,000,000 a frame stamped 2.0 s is due at once in step 6.
                        player.clock.resetTo(player.positionUs);
                        if (!player.capturing)
                            player.handler.sendEmptyMessage(6);
                        else
                            player.handler.sendEmptyMessage(7);
                        return true;
                    case 2:
                        // Stops the active loop by clearing playing and removing its queued steps.
                        pausePlayback();
                        return true;
                    case 3:
                        // The target is in microseconds, because seek() multiplies the
                        // milliseconds it is given by 1000.
                        currentPosition = (Long)message.obj;
                        // Going backwards flushes frames the codec holds from beyond the target;
                        // going forwards keeps them, and the loop below drops any that fall before
                        // the target.
                        if (currentPosition < player.positionUs)
                            player.decoder.flush();
                        // This mode seeks to the previous sync sample, so frames before the target
                        // must still be decoded and dropped below.
                        player.extractor.seekTo(currentPosition, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        // inputEnded is cleared so feeding resumes after a seek from the end;
                        // seeking is cleared so that only a seek() call arriving during the loop
                        // ends it early.
                        player.inputEnded = false;
                        player.seeking = false;
                        done = false;
                        // Decode until the first frame at or after the target position, unless a new seek arrives
                        while (!done)
                        {
                            // Feeds at most one sample per pass while the extractor still has
                            // input.
                            if (!player.inputEnded)
                                if (VideoDecoder.isAboveApi21())
                                    player.queueInputApi21();
                                else
                                    player.queueInput();

                            // A newer seek() set the flag; this pass gives up, and that seek's own
                            // message 3 is already queued.
                            if (player.seeking)
                                done = true;
                            else
                            {
                                // Waits up to timeoutUs for a decoded frame; a negative status
                                // result just lets the loop run again.
                                dequeueOutputIndex = player.decoder.dequeueOutputBuffer(player.bufferInfo, player.timeoutUs);
                                if (dequeueOutputIndex >= 0)
                                {
                                    long timestampUs = player.bufferInfo.presentationTimeUs;
                                    // Example: with a sync sample at 1.0 s and a target of 1.5 s
                                    // in 30 fps video, the frames from 1.0 s to about 1.467 s are
                                    // released unrendered and the frame at 1.5 s is drawn.
                                    if (timestampUs >= currentPosition)
                                    {
                                        player.positionUs = timestampUs;
                                        // Only when the caller asked for it is frameListener told
                                        // of the frame reached by the seek.
                                        if (player.reportOnSeek)
                                            player.postFrameCallback();
                                        // Rendering puts the frame reached by the seek on screen
                                        // even while playback is paused.
                                        player.releaseOutput(dequeueOutputIndex, true);
                                        done = true;
                                    }
                                    else
                                        player.releaseOutput(dequeueOutputIndex, false);
                                }
                            }
                        }
                        // Also cleared when a newer seek ended the loop, since that seek's message
                        // 3 runs ahead of the messages sent below.
                        player.seeking = false;
                        // Message 1 resets the clock to the new position before the playback or
                        // capture loop restarts.
                        if (player.playing)
                            player.handler.sendEmptyMessage(1);
                        if (player.capturing)
                            player.handler.sendEmptyMessage(7);
                        return true;
                    case 4:
                        pausePlayback();
                        // A file whose format no codec takes has a duration but no decoder.
                        if (player.decoder != null)
                        {
                            player.decoder.stop();
                            player.decoder.release();
                            surface.release();
                        }
                        // The extractor is made in step 5 as soon as the file is readable, before
                        // the track check.
                        player.extractor.release();
                        return true;
                    case 5:
                        videoFile = new File(player.path);
                        // An unreadable file is reported to failureListener before any extractor
                        // is made.
                        if (!videoFile.canRead())
                        {
                            TaskExecutors.getInstance().mainExecutor.execute(new ReadFailTask(player));
                            return true;
                        }
                        try
                        {
                            player.extractor = new MediaExtractor();
                            player.extractor.setDataSource(videoFile.toString());
                            // Index of the first video track, or -1 when the file has none.
                            dequeueOutputIndex = VideoDecoder.findVideoTrack(player.extractor);
                            if (dequeueOutputIndex < 0)
                            {
                                TaskExecutors.getInstance().mainExecutor.execute(new NoTrackTask(player));
                                return true;
                            }
                            player.extractor.selectTrack(dequeueOutputIndex);
                            format = player.extractor.getTrackFormat(dequeueOutputIndex);
                            player.durationUs = format.getLong("durationUs");
                            // Without a frame-rate key the default of 24 stays.
                            if (format.containsKey("frame-rate"))
                                player.frameRate = format.getInteger("frame-rate");
                            videoWidth = format.getInteger("width");
                            // Crop edges are inclusive, hence the +1: crop-left 0 and crop-right
                            // 1919 give a width of 1920.
                            if (format.containsKey("crop-left") && format.containsKey("crop-right"))
                                videoWidth = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
                            videoHeight = format.getInteger("height");
                            if (format.containsKey("crop-top") && format.containsKey("crop-bottom"))
                                videoHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
                            orientation = 0;
                            // From SDK 23 the rotation comes from the track format; older versions
                            // read the container's rotate tag through FFmpegMediaMetadataRetriever
                            // and treat the text "null" as no rotation.
                            if (Build.VERSION.SDK_INT>=23)
                            {
                                if (format != null && format.containsKey("rotation-degrees")) {
                                    orientation = format.getInteger("rotation-degrees");
                                }
                            }
                            else
                            {
                                FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                                mmr.setDataSource(player.path);
                                String rotation = mmr.extractMetadata("rotate");

                                if (rotation != null) {
                                    if (!rotation.equals("null"))
                                        orientation = Integer.parseInt(rotation);
                                }
                            }
                            // A positive rotation other than 180, such as 90 or 270, swaps the
                            // sides, so a 1920x1080 track rotated 90 is reported as 1080x1920.
                            if (orientation > 0 && orientation != 180)
                            {
                                dequeueOutputIndex = videoWidth;
                                videoWidth = videoHeight;
                                videoHeight = dequeueOutputIndex;
                            }

                            // The size is posted before the codec is made, so sizeListener hears
                            // it even when codec setup fails below.
                            TaskExecutors.getInstance().mainExecutor.execute(new SizeTask(player, videoWidth, videoHeight));
                            // Decoding into the TextureView surface means that releasing an output
                            // buffer with render true draws it in the view. A view already closed
                            // has no surface: that fails before a codec is made, so none is released.
                            surface = new Surface(player.textureView.getSurfaceTexture());
                            // The decoder is picked by the track's MIME type and configured with
                            // the track's own format.
                            player.decoder = MediaCodec.createDecoderByType(format.getString("mime"));
                            player.decoder.configure(format, surface, null, 0);
                            player.decoder.start();
                            // One BufferInfo is kept and reused by every later dequeue.
                            if (player.bufferInfo == null)
                                player.bufferInfo = new MediaCodec.BufferInfo();
                        }
                        catch (Exception e)
                        {
                            // An exception at any stage of opening ends up here and is reported
                            // through failureListener.
                            TaskExecutors.getInstance().mainExecutor.execute(new DecodeFailTask(player));
                        }
                        return true;
                    case 6:
                        // Paused or seeking: queued 6s are dropped and the loop ends until message
                        // 1 or 3 restarts it.
                        if (!player.playing || player.seeking)
                        {
                            player.handler.removeMessages(6);
                            return true;
                        }
                        else
                        {
                            if (!player.inputEnded)
                                if (VideoDecoder.isAboveApi21())
                                    player.queueInputApi21();
                                else
                                    player.queueInput();

                            // While capturing, this step takes no output; step 7 drains the codec
                            // instead.
                            if (!player.capturing)
                            {
                                dequeueOutputIndex = player.decoder.dequeueOutputBuffer(player.bufferInfo, player.timeoutUs);
                                // A negative index is a status (no frame yet, new format), not a
                                // frame: bufferInfo still holds the last one, so the step only
                                // re-posts itself.
                                if (dequeueOutputIndex < 0)
                                {
                                    player.handler.sendEmptyMessage(6);
                                    return true;
                                }
                                // The end-of-stream flag on the output buffer marks the last
                                // frame.
                                if ((player.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                    player.outputEnded = true;

                                // Wait until the frame is due according to the playback clock
                                sampleTime = player.clock.now();
                                // delay is the frame's time minus the elapsed clock time: a frame
                                // at 2,040,000 µs with 2,000,000 elapsed gives 40,000 µs and a 40
                                // ms sleep; delays of 5 ms or less, and late frames, are shown at
                                // once.
                                delay = player.bufferInfo.presentationTimeUs - (sampleTime - player.clock.baseTimeUs);
                                if (delay > 5000L)
                                {
                                    // sampleTime is reused to hold the sleep in milliseconds.
                                    sampleTime = delay / 1000L;
                                    try
                                    {
                                        Thread.sleep(sampleTime);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        // An interrupted sleep only prints the trace, and the
                                        // frame is shown early.
                                        e.printStackTrace();
                                    }
                                }
                                // A seek() that arrives during the sleep drops this frame instead
                                // of showing it.
                                if (!player.seeking)
                                {
                                    // The shown frame's time becomes the position, and
                                    // frameListener is told on the main executor.
                                    player.positionUs = player.bufferInfo.presentationTimeUs;
                                    player.postFrameCallback();
                                    if (!player.capturing)
                                        if (VideoDecoder.isAboveApi21())
                                            player.releaseOutput(dequeueOutputIndex, player.bufferInfo.size != 0);
                                        else
                                            player.releaseOutput(dequeueOutputIndex, true);
                                }
                                else
                                    player.releaseOutput(dequeueOutputIndex, false);
                            }
                            if (!player.capturing)
                            {
                                // Within 10 ms of durationUs counts as the end: with a duration of
                                // 5,000,000, a frame at 4,995,000 ends the pass.
                                if (player.positionUs >= player.durationUs - 10000L)
                                    player.outputEnded = true;
                                // At the end the codec is flushed, feeding is re-enabled and the
                                // position goes back to 0 unless a seek is pending, and the chain
                                // of 6s stops.
                                if (player.outputEnded)
                                {
                                    player.decoder.flush();
                                    player.inputEnded = false;
                                    if (!player.seeking)
                                        player.positionUs = 0L;
                                    player.handler.removeMessages(6);
                                    // loopListener is called on this thread, not through the main
                                    // executor, and only while still playing.
                                    if (player.playing)
                                        player.loopListener.onDone();
                                    player.outputEnded = false;
                                    done = true;
                                }
                                else
                                    done = false;

                                // Re-posting keeps the playback chain going one frame per message.
                                if (!done)
                                    player.handler.sendEmptyMessage(6);
                            }
                            return true;
                        }
                    case 7:
                        // capturePending holds back output draining while LastFrameTask handles a
                        // frame. Step 7 keeps re-posting until the flag clears.
                        if (!player.capturePending)
                        {
                            // Capture runs only while capturing is on and no seek is pending;
                            // otherwise queued 7s are dropped.
                            if (player.capturing && !player.seeking)
                            {
                                if (!player.inputEnded)
                                    if (VideoDecoder.isAboveApi21())
                                        player.queueInputApi21();
                                    else
                                        player.queueInput();

                                try {
                                    dequeueOutputIndex = player.decoder.dequeueOutputBuffer(player.bufferInfo, player.timeoutUs);
                                    if (dequeueOutputIndex >= 0) {
                                        // The end-of-stream frame turns capturing off, and the
                                        // check below then posts EndTask.
                                        if ((player.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                            player.capturing = false;
                                        player.positionUs = player.bufferInfo.presentationTimeUs;
                                        long end = player.endUs;
                                        // Passing endUs or the end of stream posts EndTask and
                                        // stops capturing.
                                        if (player.positionUs > end || !player.capturing) {
                                            TaskExecutors.getInstance().mainExecutor.execute(new EndTask(player));
                                            player.capturing = false;
                                        }
                                        // Frames outside startUs to endUs are released unrendered;
                                        // with 1,000,000 to 3,000,000 a frame at 0.5 s is skipped
                                        // and one at exactly 3.0 s is still taken.
                                        if (!(player.positionUs >= player.startUs && player.positionUs <= end))
                                            player.releaseOutput(dequeueOutputIndex, false);
                                        else if (VideoDecoder.isAboveApi21()) {
                                            boolean doRender;
                                            // From SDK 22, a frame is rendered only if it is
                                            // non-empty and due, and captureFrame reads the view
                                            // straight after the release on this thread.
                                            if ((player.bufferInfo.size != 0) && (player.positionUs >= player.nextCaptureUs))
                                                doRender = true;
                                            else
                                                doRender = false;
                                            player.releaseOutput(dequeueOutputIndex, doRender);
                                            currentPosition = player.positionUs;
                                            if (doRender) {
                                                // The next due time counts from the frame just
                                                // taken: a frame at 1,230,000 with frameIntervalUs
                                                // 100,000 makes 1,330,000 due, and the frames in
                                                // between are skipped.
                                                player.nextCaptureUs = currentPosition + player.frameIntervalUs;
                                                Bitmap bitmap = player.captureFrame();
                                                if (bitmap != null) {
                                                    // The file name comes from the current frameCount,
                                                    // and ProgressTask gets the count after it is
                                                    // raised.
                                                    String frameFileName = new AppConfig2().getOutputPath(this.player.activity, this.player.frameCount);
                                                    new BitmapSaver(bitmap, frameFileName, this.player.progressListener);
                                                    this.player.frameCount++;
                                                    TaskExecutors.getInstance().mainExecutor.execute(new ProgressTask(player, player.frameCount));
                                                }
                                            }
                                        }
                                        else {
                                            // Before SDK 22 every frame in range is rendered.
                                            // Capture then runs on the main executor while
                                            // capturePending blocks further output.
                                            player.releaseOutput(dequeueOutputIndex, true);
                                            if (player.positionUs >= player.nextCaptureUs) {
                                                // The flag is set before posting, so the following
                                                // step 7 cannot drain output before LastFrameTask
                                                // has read the view.
                                                player.capturePending = true;
                                                player.nextCaptureUs = player.positionUs + player.frameIntervalUs;
                                                TaskExecutors.getInstance().mainExecutor.execute(new LastFrameTask(player));
                                            }
                                        }
                                    }
                                }
                                catch (IOException ioe)
                                {
                                    // An IOException from naming or saving the frame file is
                                    // printed, and the capture chain goes on.
                                    ioe.printStackTrace();
                                }
                            }
                            else
                                player.handler.removeMessages(7);
                        }

                        // Step 7 is re-posted even while capturePending holds it back, so the
                        // chain keeps polling until LastFrameTask clears the flag; any pending 6
                        // is removed.
                        if (player.capturing)
                        {
                            player.handler.removeMessages(6);
                            player.handler.sendEmptyMessage(7);
                        }
                        return true;
                    default:
                        // Returning false lets the Handler's own handleMessage deal with codes
                        // this callback does not know.
                        return false;
                }
            }
            catch (IllegalStateException e)
            {
                // After an IllegalStateException the codec is flushed and the same message is
                // re-posted, with its obj (a seek's position).
                try
                {
                    // The flush may throw as well, for example when no codec was ever made; that
                    // is printed and the message is re-posted anyway.
                    player.decoder.flush();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }

                player.handler.obtainMessage(message.what, message.obj).sendToTarget();
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Pauses whichever chain is active; a step that is already running still finishes its pass.
     */
    private void pausePlayback()
    {
        player.playing = false;
        if (!player.capturing)
            player.handler.removeMessages(6);
        else
            player.handler.removeMessages(7);
    }
}
