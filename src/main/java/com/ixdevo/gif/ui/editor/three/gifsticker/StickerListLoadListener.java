/*
 * Callback for one group's sticker list, receiving either the list or an error message.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import java.util.ArrayList;

public interface StickerListLoadListener
{
    void onError(String message);
    void onStickersLoaded(ArrayList stickers);
}
