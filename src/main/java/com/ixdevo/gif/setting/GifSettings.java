/*
 * Static readers for the GIF resolution and the save folder, both held in the default shared
 * preferences.
 */
package com.ixdevo.gif.setting;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public final class GifSettings {
  public static int getResolution(Context context) {
    // The resolution is stored as a string and is 480 when unset. A non-numeric stored value makes
    // parseInt throw NumberFormatException.
    return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences
      (context).getString("preference_gif_resolution", "480"));
  }

  public static String getSaveFolder(Context context){
    // The default GIFs folder on external storage is created on every call, even when a saved
    // folder is returned. mkdir creates only that last directory.
    File targetDir = new File(Environment.getExternalStorageDirectory() +
      File.separator + "GIFs");
    if (!targetDir.exists()) {
      targetDir.mkdir();
    }

    return PreferenceManager.getDefaultSharedPreferences(context).getString(
      "preference_save_folder", targetDir.toString());
  }
}
