/*
 * Binds a list of frame paths to grid cells, each with its 1-based number, a Glide-loaded
 * thumbnail and a remove button. It edits that same list when FrameTouchCallback moves or removes
 * an item. It also holds the grid's layout manager, which FrameManagerFragment assigns after
 * construction. It keeps the list of running wobble animators that FrameHolder fills and that
 * FrameHolder and FrameTouchListener cancel.
 */
package com.ixdevo.gif.ui.editor.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.ixdevo.gif.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class FrameAdapter extends RecyclerView.Adapter<FrameHolder> implements ItemTouchAdapter {

    private Context context;

    /**
     * This is the caller's list itself, not a copy, so every move or removal here changes the list
     * the fragment passed in.
     */
    ArrayList<String> frames;

    RecyclerView.LayoutManager layoutManager;
    /**
     * Animators started for the current drag; the list is emptied when the drag or touch ends.
     */
    List<ObjectAnimator> wobbleAnimators = new LinkedList<>();

    FrameAdapter(Context context, ArrayList<String> frames) {
        this.frames = frames;
        this.context = context;
    }


    @Override
    public void removeItem(int position) {
        frames.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public boolean moveItem(int oldPosition, int newPosition) {
        // The item moves to the new position and the items between shift by one, as
        // notifyItemMoved shows it (a drag across a grid row spans several). The adapter notifies
        // itself, so callers need not.
        frames.add(newPosition, frames.remove(oldPosition));
        notifyItemMoved(oldPosition, newPosition);
        return true;
    }


    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.maker_item_edit, parent, false);
        return new FrameHolder(this, v);
    }


    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        // Numbers are 1-based, so position 0 shows "1".
        holder.numberText.setText(position + 1 + "");
        String s = frames.get(position);

        DrawableTypeRequest<String> request = Glide.with(context).load(s);
        // A quarter-size thumbnail request lets a small preview show before the full image loads.
        request.thumbnail(0.25f);
        request.into(holder.thumbnail);

        // The remove listener holds the path rather than the position, so it still finds the item
        // after other items move.
        holder.actionButton.setOnClickListener(new FrameRemoveListener(this, s));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }


    /**
     * Makes an endless rotation animator for one cell that reverses every 180 ms, so the cell
     * swings back and forth until cancelled. The caller must set the float values before start,
     * and WobbleEndListener undoes the layer change when the animator ends.
     */
    ObjectAnimator createWobbleAnimator(final View v) {
        if (Build.VERSION.SDK_INT >= 21) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        ObjectAnimator wobbleAnimator = new ObjectAnimator();
        wobbleAnimator.setDuration(180);
        wobbleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        wobbleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        wobbleAnimator.setPropertyName("rotation");
        wobbleAnimator.setTarget(v);
        wobbleAnimator.addListener(new WobbleEndListener(this, v));

        return wobbleAnimator;
    }
}
