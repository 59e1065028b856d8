/*
 * Shows save progress on the main thread. Once saving ends, it restores the preview: the player
 * feeds the renderer again, the current frame reloads, the dialog closes and the callback is told.
 */
package com.ixdevo.gif.ui.editor;

final class ProgressUpdateTask implements Runnable {
    final RenderFragment fragment;
    final int progress;

    ProgressUpdateTask(RenderFragment renderFragment, int progressValue) {
        fragment = renderFragment;
        progress = progressValue;
    }

    @Override
    public final void run() {
        // In the single-frame case one save is the whole job, so the bar jumps to 100 and the
        // reset runs at once.
        if (!fragment.currentFrameOnly) {
            fragment.progressDialog.setProgress(progress);
            if (progress == 100) {
                fragment.savedCount = 0;
                fragment.currentFrameOnly = false;
                fragment.player.setListener(fragment.renderer);
                fragment.player.loadImage(fragment.paths.get(fragment.currentIndex));
                fragment.progressDialog.dialog.dismiss();
                fragment.callback.onMenuAction(-1, 0);
            }
        } else {
            fragment.progressDialog.setProgress(100);
            fragment.savedCount = 0;
            fragment.currentFrameOnly = false;
            fragment.player.setListener(fragment.renderer);
            fragment.player.loadImage(fragment.paths.get(fragment.currentIndex));
            fragment.progressDialog.dialog.dismiss();
            fragment.callback.onMenuAction(-1, 0);
        }
    }
}
