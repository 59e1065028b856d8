package com.ixdevo.gif.ui.editor;

import android.support.v4.view.bi;

/**
 * b passes the page index to setStep so the title follows swipes. The other two methods ignore
 * their calls.
 */
final class PageChangeListener implements bi
{

	PageChangeListener(EditorBaseActivity editorBaseActivity)
	{
		this.activity = editorBaseActivity;
	}

	@Override
	public final void b(int currentIndex)
	{
		activity.setStep(currentIndex);
	}

	@Override
	public final void a(int position, float positionOffset)
	{
	}

	@Override
	public final void a(int state)
	{
	}

	final EditorBaseActivity activity;
}
