/*
 * Main-thread finish of a copy: inserts copiedPaths before the frame at currentIndex, in the order
 * the tasks finished, resumes playback with the same source 11 commitEdit paused with, and
 * dismisses the dialog.
 */
package com.ixdevo.gif.ui.editor.tools;

final class CopyCompleteRunnable implements Runnable {
    final CopyFragment fragment;

    CopyCompleteRunnable(CopyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.paths.addAll(fragment.currentIndex, fragment.copiedPaths);
        fragment.callback.resumePlayback(11);
        fragment.callback.onMenuAction(-1, 0);
        fragment.progressDialog.dialog.dismiss();
    }
}
