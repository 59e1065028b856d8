package com.ixdevo.gif.util;

import android.content.Context;

import java.io.File;

public final class AppConfig {
    public static boolean adsRemoved = false;

    /**
     * The one file a screen recording is written to and read back from.
     */
    public String getRecordPath(Context context) {
        return new File(context.getCacheDir(), "record.mp4").getPath();
    }
}
