package com.ixdevo.gif.core.giphy;

import android.app.Activity;

/**
 * The activity a Giphy list task runs for and the callback its list goes to; trending, search and
 * translate share it.
 */
public final class GiphyUploadContext {

    public Activity activity;
    TrendingCallback callback;

    public GiphyUploadContext(Activity activity, TrendingCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

}
