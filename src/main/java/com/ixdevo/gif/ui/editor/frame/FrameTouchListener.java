/*
 * Starts the wobble when the drag handle is pressed and stops it when the touch lifts or is
 * cancelled. The stop repeats FrameHolder.onDragEnd's reset of animators, rotation and tags. It
 * returns true for every event, so the handle takes the whole touch stream.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevo.gif.R;

final class FrameTouchListener implements View.OnTouchListener {

    final FrameHolder holder;
    final FrameAdapter adapter;
    FrameTouchListener(FrameHolder holder, FrameAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.onDragStart();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // holder.adapter and adapter are the same object, because FrameHolder passes its own
            // adapter in.
            for (Animator wobbleAnimator : holder.adapter.wobbleAnimators) {
                wobbleAnimator.cancel();
            }
            adapter.wobbleAnimators.clear();

            for (int i = 0; i < adapter.layoutManager.getItemCount(); i++) {
                View gridItem = adapter.layoutManager.getChildAt(i);
                if (gridItem != null) {
                    gridItem.setRotation(0);
                    gridItem.setTag(R.id.dgv_wobble_tag, false);
                }
            }

        }
        // A cancelled touch gets the same reset as a lift, so no cell is left rotated.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            for (Animator wobbleAnimator : holder.adapter.wobbleAnimators) {
                wobbleAnimator.cancel();
            }
            adapter.wobbleAnimators.clear();

            for (int i = 0; i < adapter.layoutManager.getItemCount(); i++) {
                View gridItem = adapter.layoutManager.getChildAt(i);
                if (gridItem != null) {
                    gridItem.setRotation(0);
                    gridItem.setTag(R.id.dgv_wobble_tag, false);
                }
            }
        }
        return true;
    }
}
