/*
 * Turns a decoder failure into an error message for the trimmer's callback, choosing the text from
 * the trimmer's load state.
 */
package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.decoder.FailureListener;
import com.ixdevo.gif.core.decoder.VideoDecoder;

final class ErrorMessageListener implements FailureListener {
  final VideoTrimmer videoTrimmer;

  ErrorMessageListener(VideoTrimmer videoTrimmer) {
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  public final boolean onFailure(VideoDecoder videoDecoder) {
    // Load state 1 sends the cannot-play message and 2 the link-not-supported message; any other
    // state sends nothing, and false is returned in every case.
    if (videoTrimmer.loadState == 1) {
      videoTrimmer.callback.onError(videoDecoder.textureView.getContext().getString(R.string.can_not_play_video));
    } else if (videoTrimmer.loadState == 2) {
      videoTrimmer.callback.onError(videoDecoder.textureView.getContext().getString(R.string.video_link_not_support));
    }
    return false;
  }
}
