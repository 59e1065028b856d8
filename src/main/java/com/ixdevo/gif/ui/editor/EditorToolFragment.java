/*
 * Base for the editor's tool panels shown in the detail container. It gives every EditorCallback,
 * click and seek bar method an empty default. On attach it copies the editor's state, so a tool
 * starts from the current frame, delay and size. getStep tells the activity which step page a tool
 * belongs to. commitEdit and onPauseEdit are the hooks the activity calls when the tool is
 * confirmed or left.
 */
package com.ixdevo.gif.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.view.StickerView;

import java.util.ArrayList;

public class EditorToolFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EditorCallback
{

	/**
	 * Set only when attached to an EditorBaseActivity; callback is the same object, typed as the
	 * interface.
	 */
	public EditorBaseActivity activity;
	public EditorCallback callback;

	/**
	 * paths shares the editor's list object. The int fields are copies taken at attach time and do
	 * not follow later changes.
	 */
	public ArrayList<String> paths;

	protected int renderWidth;
	protected int renderHeight;
	protected boolean playing;
	public int currentIndex;
	public int lastIndex;
	public int delayTime = 100;
	public ProgressDialog2 progressDialog;

	public String getTitle()
	{
		return null;
	}

	/**
	 * -1 means no step. hideDetailMenu passes this value to setStep, and the activity closes step
	 * 2 and 3 tools on Next and pauses step 3 tools on Up.
	 */
	public int getStep()
	{
		return -1;
	}

	// From a worker thread whose frame file could not be written: the user is told on the main
	// thread.
	public void showStorageError()
	{
		TaskExecutors.getInstance().mainExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Toaster.show(activity, activity.getString(R.string.can_not_access_sd_card));
			}
		});
	}

	public void onPauseEdit()
	{

	}

	public void commitEdit()
	{

	}

	@Override
	public void onBorderChanged(int resId)
	{

	}

	@Override
	public void onDirectionChanged(int direction)
	{

	}

	@Override
	public void onDelayChanged(int delay)
	{

	}

	@Override
	public final void applySize()
	{

	}

	@Override
	public void togglePlayback(int source)
	{

	}

	@Override
	public final void addFrame(Bitmap bitmap, int index)
	{

	}

	@Override
	public void onStickerStartChanged(TextView label, int progress)
	{

	}

	@Override
	public void onStickerEndChanged(TextView label, int progress)
	{

	}

	@Override
	public void applyEffect(FilterEffect effect)
	{

	}

	@Override
	public void onStickerChanged(StickerView sticker, int state)
	{

	}

	@Override
	public void pausePlayback(int source)
	{

	}

	@Override
	public void setCurrentFrameOnly(boolean currentFrameOnly)
	{

	}

	@Override
	public void onFrameSelected(int index, int selectType)
	{

	}

	@Override
	public void resumePlayback(int source)
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}



	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof EditorBaseActivity)
		{
			activity = (EditorBaseActivity) context;
			callback = activity;
			paths = activity.paths;
			delayTime = activity.delayTime;
			renderWidth = activity.renderWidth;
			renderHeight = activity.renderHeight;
			currentIndex = activity.currentIndex;
			playing = activity.previewing;
			lastIndex = activity.lastIndex;
			// lastIndex is recomputed from the list rather than taken from the activity's copy, so
			// 8 paths give 7.
			lastIndex = paths.size() - 1;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle state)
	{
		super.onViewCreated(view, state);
		// Once the view exists, the activity retitles the bar with getTitle and switches Next to
		// OK.
		activity.refreshMenu();
	}

	@Override
	public final void onMenuAction(int menuGroupId, int menuId)
	{

	}

}
