package com.ixdevo.gif.ui.editor;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.StringCallback;
import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.util.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

	/**
	 * The text is drawn in the label tool's first font and colour into a PNG, which joins the
	 * frames as a label does, over all of them, moved low on the frame as a subtitle.
	 */
	@Override
	public final void onInput(String input)
	{
		String font = activity.getResources().getStringArray(R.array.fonts)[0];
		TypedArray colors = activity.getResources().obtainTypedArray(R.array.textColors);
		int color = colors.getResourceId(0, 0);
		colors.recycle();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
		paint.setColor(ContextCompat.getColor(activity, color));
		paint.setTextSize(64.0f);
		// A margin of 16 pixels around the text keeps slanted glyphs whole.
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(input) + 32, metrics.bottom - metrics.top + 32, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(input, 16.0f, 16.0f - metrics.top, paint);

		File file = new File(activity.getCacheDir(), "data/sub_0.stc");
		file.getParentFile().mkdirs();
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		catch (IOException e)
		{
			Toaster.show(activity, activity.getString(R.string.can_not_access_sd_card));
			return;
		}
		finally
		{
			IoUtils.closeQuietly(stream);
		}
		RenderFragment renderFragment = activity.getRenderFragment();
		renderFragment.addTextSticker(file.getPath(), input, font, color);
		renderFragment.selectedSticker.moveToBottom();
	}


	final EditorActivity activity;

}
