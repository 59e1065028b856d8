package com.ixdevo.gif.ui.editor;

import android.support.v4.view.ViewPager;

/**
 * onPageSelected passes the page index to setStep so the title follows swipes. The other two methods ignore
 * their calls.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener
{

	PageChangeListener(EditorBaseActivity editorBaseActivity)
	{
		this.activity = editorBaseActivity;
	}

	@Override
	public final void onPageSelected(int currentIndex)
	{
		activity.setStep(currentIndex);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	final EditorBaseActivity activity;
}
