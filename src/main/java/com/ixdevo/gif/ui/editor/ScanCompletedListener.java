/*
 * When the media scan of the new GIF completes, the export progress dialog is dismissed. The share
 * screen then opens with the output path and the editor as source, under request code 1.
 */
package com.ixdevo.gif.ui.editor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixdevo.gif.ui.share.ShareActivity;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener
{

	ScanCompletedListener(ScanMediaRunnable scanMediaRunnable)
	{
		this.scanRunnable = scanMediaRunnable;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri)
	{
		scanRunnable.activity.progressDialog.dialog.dismiss();
		Intent intent = new Intent(scanRunnable.activity, ShareActivity.class);
		intent.putExtra("gifPath", scanRunnable.activity.outputPath);
		intent.putExtra("from", "editor");
		scanRunnable.activity.startActivityForResult(intent, 1);
	}

	final ScanMediaRunnable scanRunnable;

}
