/*
 * When the remove button is tapped, removes a frame from the adapter's list by its path, then
 * rebinds every cell so the numbers update.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.view.View;

final class FrameRemoveListener implements View.OnClickListener {

    final FrameAdapter adapter;
    final String frameName;

    FrameRemoveListener(FrameAdapter adapter, String frameName) {
        this.adapter = adapter;
        this.frameName = frameName;
    }

    @Override
    public void onClick(View v) {
        // List.remove(Object) drops only the first equal path.
        adapter.frames.remove(frameName);
        adapter.notifyDataSetChanged();

    }
}
