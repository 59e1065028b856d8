/*
 * Callback from sticker cell clicks carrying the tapped sticker's resource ID.
 */
package com.ixdevo.gif.ui.editor.three.sticker;

interface OnStickerSelectedListener {
    void onSelect(int resourceId);
}
