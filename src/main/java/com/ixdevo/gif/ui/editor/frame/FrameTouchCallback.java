/*
 * Tells ItemTouchHelper how frame cells may be dragged and swiped, and forwards the results to an
 * ItemTouchAdapter. In a grid, cells drag in all four directions and cannot be swiped. In other
 * layouts they drag up and down and are removed by a sideways swipe. Any selection that is not
 * idle starts the holder's wobble through DragStateListener. clearView ends the wobble and
 * restores the alpha a swipe faded.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Touch callback
 */
final class FrameTouchCallback extends ItemTouchHelper.Callback {


    private final ItemTouchAdapter adapter;

    FrameTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only cells of the same view type swap; returning false leaves the dragged cell where it
        // is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells the helper the move is done, and the adapter has already notified
        // the view.
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.removeItem(viewHolder.getAdapterPosition());
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The cell fades with distance; for a 300 px wide cell dragged 150 px, alpha is 1 -
            // 150 / 300 = 0.5.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Both drag and swipe states start the wobble, since only the idle state is excluded.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                DragStateListener dragStateListener = (DragStateListener) viewHolder;
                dragStateListener.onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the swipe fade so a reused view is fully visible.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DragStateListener) {
            DragStateListener dragStateListener = (DragStateListener) viewHolder;
            dragStateListener.onDragEnd();
        }
    }
}
