/*
 * Sets the dialog to the share of copies written, read when it runs: 3 of 6 gives 50.
 */
package com.ixdevo.gif.ui.editor.tools;

final class CopyProgressRunnable implements Runnable {
    final CopyFragment fragment;

    CopyProgressRunnable(CopyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressDialog.setProgress(100 * fragment.copiedPaths.size() / fragment.copyCount);
    }
}
