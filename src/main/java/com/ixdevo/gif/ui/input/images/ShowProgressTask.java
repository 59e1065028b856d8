/*
 * A main-thread step that makes the percentage text of the loader's progress dialog visible. It is
 * posted when a GIF starts saving frames.
 */
package com.ixdevo.gif.ui.input.images;

import android.view.View;

import com.ixdevo.gif.R;

final class ShowProgressTask implements Runnable {
    final ImageProcessTask loader;

    ShowProgressTask(ImageProcessTask loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.progressDialog.dialog.findViewById(R.id.tv_progress_2).setVisibility(View.VISIBLE);
    }
}
