/*
 * Callback for the group list load, receiving StickerGroup items or an error message.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import java.util.ArrayList;

public interface StickerLoadListener
{
    void onError(String message);
    void onGroupsLoaded(ArrayList groups);
}
