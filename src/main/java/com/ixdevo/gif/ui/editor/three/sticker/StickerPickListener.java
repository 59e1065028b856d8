/*
 * Contract the host activity implements to receive a picked sticker's resource ID.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

public interface StickerPickListener {
    void onStickerPicked(int id);
}
