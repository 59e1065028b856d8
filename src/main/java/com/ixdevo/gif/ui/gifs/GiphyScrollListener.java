/*
 * Chooses which GIF plays each time the list's scroll state changes and passes it to
 * GifAdapter.playAt, which ignores the position already playing.
 */
package com.ixdevo.gif.ui.gifs;

import android.support.v7.widget.RecyclerView;

final class GiphyScrollListener extends RecyclerView.OnScrollListener {
    final GiphyActivity activity;

    GiphyScrollListener(GiphyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        int firstPos = activity.layoutManager.findFirstCompletelyVisibleItemPosition();
        // -1 means no item is fully visible. In that case an item plays only if it alone covers
        // the view, for example when first and last visible are both 3. Two partly visible items
        // leave playback unchanged.
        if (firstPos == -1) {
            int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
            //in this case a single item fills the whole visible area
            if (firstVisibleItem == lastVisibleItem) {
                activity.gifAdapter.playAt(firstVisibleItem);
            }
        } else {
            activity.gifAdapter.playAt(firstPos);
        }
    }
}
