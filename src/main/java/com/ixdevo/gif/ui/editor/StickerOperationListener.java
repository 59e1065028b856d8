/*
 * Handles touch actions from one sticker and keeps the fragment's sticker list and selection in
 * step. Delete takes the sticker out of the list and the layer. Selecting moves edit mode to the
 * touched sticker. Top-up moves the sticker to the end of the list.
 */
package com.ixdevo.gif.ui.editor;

import com.ixdevo.gif.view.OnStickerListener;
import com.ixdevo.gif.view.StickerView;

final class StickerOperationListener implements OnStickerListener {
    final RenderFragment fragment;
    final StickerView sticker;

    StickerOperationListener(RenderFragment renderFragment, StickerView stickerView) {
        fragment = renderFragment;
        sticker = stickerView;
    }

    @Override
    public final void onDeleteTouched() {
        fragment.stickers.remove(sticker);
        fragment.stickerContent.removeView(sticker);
        // The callback gets null and 0 only when the last sticker is removed.
        if (fragment.stickers.size() == 0) {
            fragment.callback.onStickerChanged(null, 0);
        }
    }

    @Override
    public final void onStickerSelected(StickerView selectedSticker) {
        fragment.selectedSticker.setInEdit(false);
        fragment.selectedSticker = selectedSticker;
        fragment.selectedSticker.setInEdit(true);
        if (fragment.stickers.size() != 0) {
            fragment.callback.onStickerChanged(fragment.selectedSticker, fragment.paths.size() - 1);
        }
    }

    @Override
    public final void onTopUpTouched(StickerView touchedSticker) {
        int index = fragment.stickers.indexOf(touchedSticker);
        // A sticker already last is left alone; otherwise index 1 of 4, for example, is removed
        // and appended as index 3.
        if (index != fragment.stickers.size() - 1) {
            StickerView moved = fragment.stickers.remove(index);
            fragment.stickers.add(fragment.stickers.size(), moved);
        }
    }
}
