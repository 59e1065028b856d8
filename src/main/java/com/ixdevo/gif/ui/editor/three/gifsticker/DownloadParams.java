/*
 * Bundles the activity and the pick listener. GifDownloadTask uses them for its dialog, file path,
 * strings and result callbacks.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.app.Activity;

final class DownloadParams
{
    Activity activity;
    StickerPickListener listener;

    DownloadParams(Activity activity, StickerPickListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }
}
