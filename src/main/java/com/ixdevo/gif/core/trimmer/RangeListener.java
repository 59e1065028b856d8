/*
 * Links the range bar's thumbs to the trimmer: thumb 0 sets the start and thumb 1 the end, the
 * matching time label turns yellow while dragged, and playback is paused during the drag and
 * resumed afterwards only if it had been running.
 */
package com.ixdevo.gif.core.trimmer;

import android.support.v4.content.ContextCompat;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.trimmer.listener.ThumbListener;

final class RangeListener implements ThumbListener {
    final VideoTrimmer trimmer;

    RangeListener(VideoTrimmer t) {
        trimmer = t;
    }

    @Override
    public final void onValueChanged(int index, float value) {
        switch (index) {
            case (0): {
                // The float value is truncated to whole milliseconds, and true tells setStart not
                // to push the value back to the thumb that sent it.
                trimmer.setStart((int) value, true);
                break;
            }
            case (1): {
                trimmer.setEnd((int) value, true);
                break;
            }
        }
    }

    @Override
    public final void onThumbDown(int index) {
        switch (index) {
            case (0): {
                trimmer.beginText.setTextColor(
                        ContextCompat.getColor(
                                trimmer.getContext(), R.color.colorYellow
                        )
                );
                break;
            }
            case (1): {
                trimmer.endText.setTextColor(
                        ContextCompat.getColor(
                                trimmer.getContext(), R.color.colorYellow
                        )
                );
                break;
            }
        }
        // Recording the state here lets onThumbUp decide whether to resume, and togglePlay pauses
        // here only because playback was running.
        trimmer.wasPlaying = trimmer.mediaPlayer.playing;
        if (trimmer.wasPlaying) {
            trimmer.togglePlay();
        }
    }

    @Override
    public final void onThumbUp(int index) {
        switch (index) {
            case (0): {
                trimmer.beginText.setTextColor(
                        ContextCompat.getColor(
                                trimmer.getContext(), R.color.colorWhite
                        )
                );
                break;
            }
            case (1): {
                trimmer.endText.setTextColor(
                        ContextCompat.getColor(
                                trimmer.getContext(), R.color.colorWhite
                        )
                );
                break;
            }
        }
        // Because togglePlay flips the state, calling it again only when wasPlaying is set puts
        // playback back where it was before the drag.
        if (trimmer.wasPlaying) {
            trimmer.togglePlay();
        }
    }
}
