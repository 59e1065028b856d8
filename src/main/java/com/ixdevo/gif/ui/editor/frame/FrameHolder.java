/*
 * Holds the views of one frame cell and makes the other visible cells wobble while this one is
 * dragged. The constructor sizes the thumbnail to a square a third of the screen wide. It puts a
 * FrameTouchListener on the drag handle, so wobbling starts on a touch there as well as from
 * FrameTouchCallback. A view tag marks cells that are already wobbling, so repeated starts add no
 * second animator. onDragEnd cancels the shared animator list and clears the tags.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;

final class FrameHolder extends RecyclerView.ViewHolder implements DragStateListener {

    public ImageView thumbnail;
    public TextView numberText;
    ImageView actionButton;
    View dragHandle;

    final FrameAdapter adapter;

    FrameHolder(FrameAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // A third of the screen matches the three grid columns; for example, a 1080 px screen
        // gives 360 px squares.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
        numberText = (TextView) itemView.findViewById(R.id.tv);
        thumbnail = (ImageView) itemView.findViewById(R.id.iv);
        actionButton = (ImageView) itemView.findViewById(R.id.bt);
        dragHandle = itemView.findViewById(R.id.v);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        params.width = width;
        params.height = width;
        thumbnail.setLayoutParams(params);

        dragHandle.setOnTouchListener(new FrameTouchListener(this, adapter));
    }

    @Override
    public void onDragStart() {
        // Wobble every other item in the opposite direction, skipping the dragged one
        int startWobbleDir = 0;
        // The loop bound is the adapter's item count, but getChildAt only covers attached
        // children, so positions past them return null and are skipped.
        for (int i = 0; i < adapter.layoutManager.getItemCount(); i++) {
            // i indexes the grid's children, so the dragged one is known by its view.
            if (adapter.layoutManager.getChildAt(i) != itemView) {
                View gridItem = adapter.layoutManager.getChildAt(i);
                if (gridItem != null) {
                    if (Boolean.TRUE != gridItem.getTag(R.id.dgv_wobble_tag)) {
                        // Even children swing from -2 to 2 degrees and odd ones from 2 to -2, so
                        // neighbours move opposite ways; with startWobbleDir 0, child 0 turns
                        // right.
                        boolean turnRight = i % 2 == startWobbleDir;
                        if (turnRight) {
                            ObjectAnimator wobbleAnimator = adapter.createWobbleAnimator(gridItem);
                            wobbleAnimator.setFloatValues(-2, 2);
                            wobbleAnimator.start();
                            adapter.wobbleAnimators.add(wobbleAnimator);
                        } else {
                            ObjectAnimator wobbleAnimator = adapter.createWobbleAnimator(gridItem);
                            wobbleAnimator.setFloatValues(2, -2);
                            wobbleAnimator.start();
                            adapter.wobbleAnimators.add(wobbleAnimator);
                        }
                        // Marks the cell so a second onDragStart leaves it alone.
                        gridItem.setTag(R.id.dgv_wobble_tag, true);
                    }
                }
            }
        }
    }

    @Override
    public void onDragEnd() {
        for (Animator wobbleAnimator : adapter.wobbleAnimators) {
            wobbleAnimator.cancel();
        }
        adapter.wobbleAnimators.clear();

        for (int i = 0; i < adapter.layoutManager.getItemCount(); i++) {
            View gridItem = adapter.layoutManager.getChildAt(i);
            if (gridItem != null) {
                gridItem.setRotation(0);
                // Clearing the tag lets the next drag wobble this cell again.
                gridItem.setTag(R.id.dgv_wobble_tag, false);
            }
        }
    }

}
