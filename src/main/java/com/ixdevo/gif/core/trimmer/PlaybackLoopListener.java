/*
 * Keeps playback inside the trimmed range by checking each reported position against startMs and
 * endMs and moving the position bar to match.
 */
package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.core.trimmer.listener.PositionListener;

final class PlaybackLoopListener implements PositionListener {
  final VideoTrimmer videoTrimmer;

  PlaybackLoopListener(VideoTrimmer videoTrimmer) {
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  public final void onPositionChanged(int position) {
    // Positions that arrive before the player or the bar exist are ignored.
    if (videoTrimmer.mediaPlayer != null && videoTrimmer.positionBar != null) {
      // Overshoot and undershoot both restart at startMs: with range 2000..5000, a position of
      // 5100 or 1500 seeks to 2000.
      if (position > videoTrimmer.endMs) {
        videoTrimmer.mediaPlayer.seek(videoTrimmer.startMs, false);
        videoTrimmer.positionBar.setProgress(videoTrimmer.startMs);
      } else if (position < videoTrimmer.startMs) {
        videoTrimmer.mediaPlayer.seek(videoTrimmer.startMs, false);
        videoTrimmer.positionBar.setProgress(videoTrimmer.startMs);
      } else {
        videoTrimmer.positionBar.setProgress(position);
      }
    }
  }
}
