/*
 * When playback finishes, seeks back to the trim start and plays again, so the selected range
 * repeats.
 */
package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.core.decoder.DoneListener;

final class PlaybackCompleteHandler implements DoneListener {
  final VideoTrimmer videoTrimmer;

  PlaybackCompleteHandler(VideoTrimmer videoTrimmer) {
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  public final void onDone() {
    videoTrimmer.mediaPlayer.seek(videoTrimmer.startMs, true);
    videoTrimmer.mediaPlayer.start();
  }
}
