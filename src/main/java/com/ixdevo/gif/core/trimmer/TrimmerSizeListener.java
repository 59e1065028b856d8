package com.ixdevo.gif.core.trimmer;

import com.ixdevo.gif.core.player.VideoSizeListener;

final class TrimmerSizeListener implements VideoSizeListener {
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
