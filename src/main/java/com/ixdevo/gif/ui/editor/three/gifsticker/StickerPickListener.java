/*
 * Callback for a sticker download, receiving the saved file path or an error message.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

public interface StickerPickListener
{
    void onStickerPicked(String path);
    void onError(String message);
}
