/*
 * Creates a blank ARGB_8888 bitmap off the UI thread at a given size, then on the UI thread hands
 * it to the holder's callback, or passes a localized error message when creation throws.
 */
package com.ixdevo.gif.core.trimmer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixdevo.gif.R;

final class BlankBitmapTask extends AsyncTask {
    /**
     * Written in doInBackground and read in onPostExecute, and only used when that method returned
     * null.
     */
    private Bitmap bitmap;
    final TrimmerArgs holder;

    BlankBitmapTask(TrimmerArgs h) {
        holder = h;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return createBlankBitmap((Integer[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String error = (String) result;
        if (error == null) {
            holder.callback.onImage(bitmap);
        } else {
            holder.callback.onError(error);
        }
    }

    /**
     * Expects params[0] as width and params[1] as height, and returns null on success or the error
     * text otherwise, for example when a zero or negative size makes createBitmap throw.
     */
    private String createBlankBitmap(Integer... params) {
        String result = null;
        try {
            bitmap = Bitmap.createBitmap(
                    params[0], params[1], Bitmap.Config.ARGB_8888
            );
        } catch (Exception e) {
            result = holder.context.getString(R.string.video_not_support);
        }
        return result;
    }
}
