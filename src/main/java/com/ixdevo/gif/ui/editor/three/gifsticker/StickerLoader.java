/*
 * Starts a StickerListLoader with a group's raw JSON and base URL as its two string arguments,
 * passing itself as the holder of the activity and the StickerListLoadListener. With no network
 * nothing is started and no callback fires.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.app.Activity;

import com.ixdevo.gif.util.NetworkUtils;

final class StickerLoader
{
    Activity activity;
    StickerListLoadListener listener;

    StickerLoader(Activity activity, StickerListLoadListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    public final void loadStickers(String rawData , String urlSticker)
    {
        if(NetworkUtils.isNetworkAvailable(activity))
        {
            (new StickerListLoader(this)).execute(new String[] {
                    rawData, urlSticker
            });
        }
    }
}
