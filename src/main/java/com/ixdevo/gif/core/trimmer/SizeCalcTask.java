/*
 * Works out in the background the largest size at which an image file fits the free screen area
 * while keeping its aspect ratio. onPreExecute shows a progress dialog, doInBackground reads the
 * screen metrics and only the image bounds and stores the result in fields, and onPostExecute
 * dismisses the dialog and reports either the size or a failure message to the loader's listener.
 */
package com.ixdevo.gif.core.trimmer;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

/**
 * An async job that calculates the size at which an image file fits on screen.
 */
final class SizeCalcTask extends AsyncTask {
    private int width;
    private int height;
    private Activity activity;
    String path;
    private ProgressDialog2 progressDialog;
    final ImageLoader loader;

    @Override
    protected final Object doInBackground(Object[] params) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        int navigationBarHeight = 0;
        Resources resources = activity.getResources();
        int resourceId2 = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId2 > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId2);
        }
        int realToolBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            realToolBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        // The free height is the display height minus the navigation bar, the action bar, the
        // status bar, the app's menu size and a further 50 px.
        displayHeight -= navigationBarHeight
                + (realToolBarHeight + statusBarHeight
                + activity.getResources().getDimensionPixelSize(R.dimen.maker_menu_size) + 50);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled in without loading any
        // pixels, and they are not positive when the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int bheight = options.outHeight;
        // Longs keep the cross products below from overflowing int.
        long cheight = displayHeight;
        long cwidth = displayWidth;
        int bwidth = options.outWidth;
        if (bwidth <= 0 | bheight <= 0) {
            width = 0;
            height = 0;
        } else if (cheight * bwidth > cwidth * bheight) {
            width = (int) cwidth;
            height = (int) (cwidth * bheight / bwidth);
        } else {
            height = (int) cheight;
            width = (int) (cheight * bwidth / bheight);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (activity == null) {
            return;
        }
        progressDialog.dialog.dismiss();
        // A zero width or height, which is set above for an unreadable file, leads to the failure
        // message.
        if (width > 0 & height > 0) {
            loader.listener.onSize(width, height);
        } else {
            loader.listener.onFailed(activity.getString(R.string.can_not_render_image));
        }
    }

    SizeCalcTask(ImageLoader l, Activity a, String p) {
        loader = l;
        activity = a;
        path = p;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog2(activity);
        progressDialog.enableProgress();
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.show();
    }
}
