/*
 * Links the user's scrubbing of the position bar to the player. Playback pauses while dragging,
 * the bar is held within startMs..endMs and the time label follows it. On release the player seeks
 * to the bar position and resumes if it was playing before.
 */
package com.ixdevo.gif.core.trimmer;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final VideoTrimmer videoTrimmer;

  SeekBarListener(VideoTrimmer videoTrimmer) {
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      if (videoTrimmer.mediaPlayer.playing) {
        videoTrimmer.togglePlay();
      }

      // User drags past either edge snap back to it: with range 2000..5000, a progress of 6000 is
      // set to 5000.
      if (progress < videoTrimmer.startMs) {
        seekBar.setProgress(videoTrimmer.startMs);
      } else if (progress > videoTrimmer.endMs) {
        seekBar.setProgress(videoTrimmer.endMs);
      }
    }

    if (progress >= videoTrimmer.startMs & progress <= videoTrimmer.endMs) {
      videoTrimmer.currentText.setText(VideoTrimmer.formatTime(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    // Remembered so that onStopTrackingTouch resumes playback only if it was running when the drag
    // began.
    videoTrimmer.wasPlaying = videoTrimmer.mediaPlayer.playing;

    if (videoTrimmer.wasPlaying) {
      videoTrimmer.togglePlay();
    }
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    boolean inside = progress >= videoTrimmer.startMs & progress <= videoTrimmer.endMs;
    if (inside) {
      videoTrimmer.mediaPlayer.seek(progress, false);
      videoTrimmer.currentText.setText(VideoTrimmer.formatTime(progress));
      seekBar.setProgress(progress);
    }
    if (videoTrimmer.wasPlaying) {
      videoTrimmer.togglePlay();
    }
  }
}
