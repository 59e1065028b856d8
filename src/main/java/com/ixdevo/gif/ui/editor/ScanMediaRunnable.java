/*
 * Run on the main executor after encoding, it asks the media scanner to index the output GIF and
 * hands completion to ScanCompletedListener.
 */
package com.ixdevo.gif.ui.editor;

import android.media.MediaScannerConnection;

import java.io.File;

final class ScanMediaRunnable implements Runnable
{

	ScanMediaRunnable(EditorBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		File file = new File(activity.outputPath);
		MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new ScanCompletedListener(this));
	}

	final EditorBaseActivity activity;
}
