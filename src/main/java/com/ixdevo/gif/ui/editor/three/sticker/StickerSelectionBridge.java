/*
 * Adapts the adapter's OnStickerSelectedListener to the fragment's host callback, reading
 * fragment.callback at each click rather than caching it.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

final class StickerSelectionBridge implements OnStickerSelectedListener {
    final StickerFragment fragment;

    StickerSelectionBridge(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(int resourceId) {
        fragment.callback.onStickerPicked(resourceId);
    }
}
