package com.ixdevo.gif.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdevo.gif.setting.GifSettings;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app's files go: frames in the cache as data_n.f, made GIFs in the save folder.
 */
public final class AppConfig2 {

    /**
     * The file path behind a content or file Uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A new GIF file in the save folder for a downloaded GIF.
     */
    public static String newDownloadedGifPath(Context context) {
        return newGifPath(context);
    }

    /**
     * The file a GIF is downloaded to before its frames are taken out.
     */
    public static String getDownloadPath(Context context) {
        return new File(context.getCacheDir(), "download.gif").getPath();
    }

    public static String getFramePath(Context context, int index) {
        return dataFile(context, index);
    }

    /**
     * A new GIF file in the save folder for an exported GIF.
     */
    public static String getOutputPath(Context context) {
        return newGifPath(context);
    }

    /**
     * The file for captured video frame number frameCount.
     */
    public String getOutputPath(Context context, int frameCount) throws IOException {
        return dataFile(context, frameCount);
    }

    public static String getImagePath(Context context, int index) {
        return dataFile(context, index);
    }

    /**
     * A new file for a downloaded GIF sticker; several stickers live at once.
     */
    public static String newFilePath(Context context) {
        File folder = new File(context.getCacheDir(), "stickers");
        folder.mkdirs();
        return new File(folder, "sticker_" + System.nanoTime() + ".gif").getPath();
    }

    private static String dataFile(Context context, int index) {
        File folder = new File(context.getCacheDir(), "data");
        folder.mkdirs();
        return new File(folder, "data_" + index + ".f").getPath();
    }

    private static String newGifPath(Context context) {
        File folder = new File(GifSettings.getSaveFolder(context));
        folder.mkdirs();
        String name = "GIF_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + ".gif");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".gif");
        }
        return file.getPath();
    }
}
