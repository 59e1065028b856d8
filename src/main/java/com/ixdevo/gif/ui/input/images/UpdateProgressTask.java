/*
 * A main-thread step that writes the percent into the dialog's second progress text and passes it
 * to updateProgressText. ImageProcessTask.updateProgress posts it so worker threads never touch
 * views. For example, 3 of 8 frames gives 3*100/8 = 37%.
 */
package com.ixdevo.gif.ui.input.images;

import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.ProgressDialog2;

final class UpdateProgressTask implements Runnable {
    final ImageProcessTask loader;
    final int percent;

    UpdateProgressTask(ImageProcessTask loader, int percent) {
        this.loader = loader;
        this.percent = percent;
    }

    @Override
    public final void run() {
        ProgressDialog2 progressDialog = this.loader.progressDialog;
        TextView view = (TextView) progressDialog.dialog.findViewById(R.id.tv_progress_2);
        view.setText(percent + "%");
        progressDialog.updateProgressText(percent, view);
    }

}
