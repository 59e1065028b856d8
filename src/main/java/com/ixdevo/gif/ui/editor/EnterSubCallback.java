package com.ixdevo.gif.ui.editor;

import com.ixdevo.gif.dialog.StringCallback;

/**
 * Callback for the subtitle prompt opened by the editor. It keeps the editor activity it was
 * created with.
 */
final class EnterSubCallback implements StringCallback
{

	EnterSubCallback(EditorActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onInput(String input)
	{
	}


	final EditorActivity activity;

}
