/*
 * Shows one save-progress value on the main executor. At 100, which in the integer division means
 * every path is counted (3 frames give 33, 66, 100), it reloads the first frame.
 */
package com.ixdevo.gif.ui.editor.tools;

import com.ixdevo.gif.core.trimmer.ImageLoader;

final class FlipProgressTask implements Runnable {
    final FlipFragment fragment;
    final int progress;

    FlipProgressTask(FlipFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public final void run() {
        fragment.progressDialog.setProgress(progress);
        if(progress == 100)
            new ImageLoader(fragment).load(fragment.activity, fragment.paths.get(0));
    }
}
