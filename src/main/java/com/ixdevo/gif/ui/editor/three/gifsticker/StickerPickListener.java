package com.ixdevo.gif.ui.editor.three.gifsticker;

public interface StickerPickListener
{
    void onStickerPicked(String s);
    void onError(String message);
}
