/*
 * Pairs the activity with the listener. StickerLoadTask uses them for its dialog, preferences,
 * database and result.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.app.Activity;

final class StickerLoadContext
{
    Activity activity;
    StickerLoadListener listener;

    StickerLoadContext(Activity activity,StickerLoadListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }
}
