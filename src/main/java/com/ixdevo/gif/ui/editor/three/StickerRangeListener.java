/*
 * Relays range bar changes to the editor callback: ongoing changes go to onStickerStartChanged
 * with the min label, and finished ones go to onStickerEndChanged with the max label.
 */
package com.ixdevo.gif.ui.editor.three;

import com.ixdevo.gif.view.OnRangeChangeListener;

final class StickerRangeListener implements OnRangeChangeListener {

    final StickerFragment fragment;

    StickerRangeListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeChanged(Number value) {
        // intValue drops any fraction, so a value of 12.7 is passed as 12.
        fragment.callback.onStickerStartChanged(fragment.minText, value.intValue());
    }

    @Override
    public void onRangeFinished(Number value) {
        fragment.callback.onStickerEndChanged(fragment.maxText, value.intValue());
    }
}
