package com.ixdevo.gif.ui.editor;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.view.StickerView;

/**
 * Events passed between the editor activity and its fragments. In EditorActivity, a selectType or
 * source of -2 reaches both the render and control fragments, while 0 and 1 reach only one.
 */
public interface EditorCallback
{

	void applySize();

	void onFrameSelected(int index, int selectType);

	void togglePlayback(int source);

	void pausePlayback(int source);

	void resumePlayback(int source);

	void addFrame(Bitmap bitmap, int index);

	void applyEffect(FilterEffect effect);

	void setCurrentFrameOnly(boolean currentFrameOnly);

	void onBorderChanged(int resId);

	void onStickerChanged(StickerView sticker, int state);

	void onStickerStartChanged(TextView label, int progress);

	void onStickerEndChanged(TextView label, int progress);

	void onDirectionChanged(int direction);

	void onDelayChanged(int delay);

	void onMenuAction(int actionType, int actionId);

}
