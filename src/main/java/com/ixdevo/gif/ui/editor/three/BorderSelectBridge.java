/*
 * Forwards a frame picked in the border list to the editor callback's onBorderChanged, passing the
 * frame id.
 */
package com.ixdevo.gif.ui.editor.three;

import com.ixdevo.gif.ui.editor.three.frame.FrameSelectListener;

final class BorderSelectBridge implements FrameSelectListener {

    final BorderFragment fragment;

    BorderSelectBridge(BorderFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFrameSelected(int id) {
        fragment.callback.onBorderChanged(id);
    }
}
