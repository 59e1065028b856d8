/*
 * Controls the sticker tool. Its buttons send menu actions to the editor callback, and a range bar
 * sets the frames over which the current sticker is shown. Moves of the range bar go through
 * StickerRangeListener, which passes this fragment's minText and maxText labels to the callback.
 * onStickerChanged works the other way: it hides the sticker controls when no sticker is given,
 * and otherwise moves the bar and labels to that sticker's start and end frames.
 */
package com.ixdevo.gif.ui.editor.three;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.editor.EditorToolFragment;
import com.ixdevo.gif.view.RangeSeekBar;
import com.ixdevo.gif.view.StickerView;

@SuppressLint("SetTextI18n")
public final class StickerFragment extends EditorToolFragment {


    private RangeSeekBar stickerRange;
    private LinearLayout stickerLayout;
    /**
     * These labels are package-private so StickerRangeListener can hand them to the callback.
     */
    TextView minText, maxText;
    private View editButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.bt_add_sticker).setOnClickListener(this);
        view.findViewById(R.id.bt_gif_sticker).setOnClickListener(this);
        view.findViewById(R.id.bt_image).setOnClickListener(this);
        view.findViewById(R.id.bt_label).setOnClickListener(this);
        editButton = view.findViewById(R.id.bt_edit);
        editButton.setOnClickListener(this);
        view.findViewById(R.id.bt_show).setOnClickListener(this);
        stickerRange = (RangeSeekBar) view.findViewById(R.id.rb_sticker);
        stickerRange.setNotifyWhileDragging(true);
        stickerRange.setOnRangeSeekBarChangeListener(new StickerRangeListener(this));
        minText = (TextView) view.findViewById(R.id.tv_min);
        maxText = (TextView) view.findViewById(R.id.tv_max);
        stickerLayout = (LinearLayout) view.findViewById(R.id.ll_sticker);
    }


    @Override
    public void onClick(View v) {
        // Every button passes 31 and its own view id to onMenuAction.
        switch (v.getId()) {
            case R.id.bt_add_sticker:
                callback.onMenuAction(31, R.id.bt_add_sticker);
                break;
            case R.id.bt_gif_sticker:
                callback.onMenuAction(31, R.id.bt_gif_sticker);
                break;
            case R.id.bt_image:
                callback.onMenuAction(31, R.id.bt_image);
                break;
            case R.id.bt_label:
                callback.onMenuAction(31, R.id.bt_label);
                break;
            case R.id.bt_edit:
                callback.onMenuAction(31, R.id.bt_edit);
                break;
            case R.id.bt_show:
                callback.onMenuAction(31, R.id.bt_show);
                break;
        }
    }

    @Override
    public final void onStickerChanged(StickerView stickerInfo, int frameCount) {
        if (stickerInfo == null) {
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout, so the
            // surrounding views do not shift.
            stickerLayout.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        } else {
            if (stickerLayout.getVisibility() == View.INVISIBLE) {
                stickerLayout.setVisibility(View.VISIBLE);
            }
            editButton.setVisibility(View.VISIBLE);
            // A frame count of 0 would divide by zero, so in that case the bar and labels keep
            // their previous values.
            if (frameCount != 0) {
                // Frame indices map onto a 0 to 1000 scale: end frame 9 of 20 frames gives 9 *
                // 1000 / 20 = 450.
                stickerRange.setSelectedMaxValue((stickerInfo.getEnd() * 1000 / frameCount));
                stickerRange.setSelectedMinValue((stickerInfo.getStart() * 1000 / frameCount));
                // The labels show 1-based frame numbers, so start index 0 reads "1".
                maxText.setText("" + (stickerInfo.getEnd() + 1));
                minText.setText("" + (stickerInfo.getStart() + 1));
            }
        }

    }
    @Override
    public String getTitle() {
        return getString(R.string.add_stickers);
    }

    @Override
    public int getStep() {
        return 2;
    }
}
