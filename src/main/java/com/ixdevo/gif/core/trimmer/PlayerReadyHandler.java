/*
 * When the decoder is ready, either restores the bar position, if a range is already set, or does
 * first-time setup. That setup reads the duration, scales both bars to it, clamps the requested
 * range to the video length, then seeks to the start or starts playback. It ends by fixing the
 * range bar's gap to the chosen range width.
 */
package com.ixdevo.gif.core.trimmer;

import android.annotation.SuppressLint;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.decoder.ReadyListener;
import com.ixdevo.gif.core.decoder.VideoDecoder;
import com.ixdevo.gif.core.trimmer.view.RangeSeekBarView;

final class PlayerReadyHandler implements ReadyListener {
  final VideoTrimmer videoTrimmer;

  PlayerReadyHandler(VideoTrimmer videoTrimmer) {
    this.videoTrimmer = videoTrimmer;
  }

  @SuppressLint({"SetTextI18n"})
  @Override
  public final void onReady(VideoDecoder videoDecoder) {
    // The non-short-circuit OR checks both sides; a non-zero start or end marks a repeat ready
    // event, so only the bar's current position is sought.
    if (videoTrimmer.startMs != 0 | videoTrimmer.endMs != 0) {
      int progress = videoTrimmer.positionBar.getProgress();
      videoTrimmer.mediaPlayer.seek(progress, true);
    } else {
      videoTrimmer.playButton.setImageResource(R.drawable.ic_play_64dp);
      videoTrimmer.speedText.setText(videoTrimmer.getResources().getString(R.string.speed) + ": " + videoDecoder.getSpeed());

      // The duration is in microseconds, so dividing by 1000 gives milliseconds: 12,345,678 µs
      // becomes 12345 ms.
      videoTrimmer.maxEnd = (int) (videoDecoder.durationUs / 1000L);
      videoTrimmer.positionBar.setMax(videoTrimmer.maxEnd);
      videoTrimmer.rangeSeekBar.setMaxScale(videoTrimmer.maxEnd);
      // With no requested end, the end defaults to maxDurationMs.
      if (videoTrimmer.currentEnd == 0) {
        videoTrimmer.currentEnd = videoTrimmer.maxDurationMs;
      }
      // If the requested end fits the video, both thumbs move to the range. Otherwise the end is
      // clamped to the video length and the thumbs are left where layout put them: a 10000 ms
      // request on an 8000 ms video gives endMs 8000.
      if (videoTrimmer.maxEnd >= videoTrimmer.currentEnd) {
        videoTrimmer.startMs = videoTrimmer.currentStart;
        videoTrimmer.setStartText(videoTrimmer.startMs);
        videoTrimmer.endMs = videoTrimmer.currentEnd;
        videoTrimmer.setEndText(videoTrimmer.endMs);
        videoTrimmer.rangeSeekBar.setThumbValue(0, videoTrimmer.startMs);
        videoTrimmer.rangeSeekBar.setThumbValue(1, videoTrimmer.endMs);
      } else {
        videoTrimmer.startMs = videoTrimmer.currentStart;
        videoTrimmer.setStartText(videoTrimmer.startMs);
        videoTrimmer.endMs = videoTrimmer.maxEnd;
        videoTrimmer.setEndText(videoTrimmer.endMs);
      }
      // A non-zero start needs a seek there first; a range starting at 0 starts playback directly.
      if (videoTrimmer.startMs != 0) {
        videoDecoder.seek(videoTrimmer.startMs, true);
        videoTrimmer.positionBar.setProgress(videoTrimmer.startMs);
      } else {
        videoTrimmer.togglePlay();
      }
      // The allowed gap is the current distance between the two thumbs.
      RangeSeekBarView rangeSeekBarView = videoTrimmer.rangeSeekBar;
      // Because enforceMinGap pulls the other thumb along once the gap exceeds this, the range can
      // later shrink but cannot grow past its current pixel width.
      rangeSeekBarView.minGap = rangeSeekBarView.thumbs.get(1).position - rangeSeekBarView.thumbs.get(0).position;
      rangeSeekBarView.notifyThumbUp(rangeSeekBarView.pressedThumb);
      rangeSeekBarView.notifyThumbUp(rangeSeekBarView.pressedThumb);
    }
  }
}
