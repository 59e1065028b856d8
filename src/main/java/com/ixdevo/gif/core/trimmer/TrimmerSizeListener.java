/*
 * When the decoder reports the video size, starts a BlankBitmapTask that builds a bitmap of that
 * size and delivers it to the trimmer's onImage or onError.
 */
package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.core.decoder.SizeListener;

final class TrimmerSizeListener implements SizeListener {
    final VideoTrimmer trimmer;

    TrimmerSizeListener(VideoTrimmer t) {
        trimmer = t;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        TrimmerArgs holder = new TrimmerArgs(trimmer.getContext(), trimmer);
        new BlankBitmapTask(holder).execute(new Integer[]{width, height});
    }
}
