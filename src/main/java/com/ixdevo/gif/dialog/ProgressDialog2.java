package com.ixdevo.gif.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevo.gif.R;

/**
 * A dialog that cannot be cancelled, with a title, a message and a bar running from 0 to 100. The
 * bar spins until progress is enabled or set.
 */
public final class ProgressDialog2 {
    public final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        titleView = (TextView) dialog.findViewById(R.id.tv_title);
        messageView = (TextView) dialog.findViewById(R.id.tv_message);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void enableProgress() {
        progressBar.setIndeterminate(false);
    }

    public void setProgress(int percent) {
        enableProgress();
        progressBar.setProgress(percent);
    }

    /**
     * The caller has already written the percent into view.
     */
    public void updateProgressText(int percent, TextView view) {
        setProgress(percent);
    }

    public void show() {
        dialog.show();
    }
}
