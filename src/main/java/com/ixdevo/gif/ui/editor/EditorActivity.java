/*
 * Concrete editor screen: it adds the render and control fragments, then routes EditorCallback
 * events from tools and fragments to whichever of them must react, chosen by a source or
 * select-type code. Menu actions from the step pages do one of three things: open a tool fragment
 * in the detail container, start a picker activity, or show the subtitle dialog. Picker results
 * come back through onActivityResult, keyed by result code, and become stickers on the render
 * fragment. Export pauses playback and opens the export screen, and its result starts rendering at
 * the chosen size.
 */
package com.ixdevo.gif.ui.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.dialog.InputDialog;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.ui.editor.five.ExportActivity;
import com.ixdevo.gif.ui.editor.tools.CopyFragment;
import com.ixdevo.gif.ui.editor.tools.CropFragment;
import com.ixdevo.gif.ui.editor.tools.FlipFragment;
import com.ixdevo.gif.ui.editor.tools.RotateFragment;
import com.ixdevo.gif.ui.editor.frame.FrameManagerFragment;
import com.ixdevo.gif.ui.editor.three.BorderFragment;
import com.ixdevo.gif.ui.editor.three.StickerFragment;
import com.ixdevo.gif.ui.editor.three.gifsticker.GifStickerActivity;
import com.ixdevo.gif.ui.editor.three.label.LabelActivity;
import com.ixdevo.gif.ui.editor.three.sticker.StickerActivity;
import com.ixdevo.gif.ui.editor.filter.FilterFragment;
import com.ixdevo.gif.ui.editor.speed.SpeedFragment;
import com.ixdevo.gif.ui.input.images.ChoseImagesActivity;
import com.ixdevo.gif.view.StickerView;

public class EditorActivity extends EditorBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before super.onCreate, because the base class looks up the menu
		// pager view there.
		setContentView(R.layout.activity_editor);
		super.onCreate(savedInstanceState);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		RenderFragment renderFragment = new RenderFragment();
		ControlFragment controlFragment = new ControlFragment();

		// getRenderFragment and getControlFragment later find these by container id and cast them,
		// so these two containers hold only these fragment types.
		transaction.add(R.id.render_container, renderFragment);
		transaction.add(R.id.control_container, controlFragment);
		transaction.commit();
	}

	@Override
	public final void applySize()
	{
		// Resizes the render layers to the size the base onCreate read from the launching intent.
		getRenderFragment().resizeLayers(renderWidth, renderHeight);
	}

	@Override
	public final void onFrameSelected(int index, int selectType)
	{
		// The index is stored before forwarding, so it is kept even when a fragment throws. Any
		// exception from either fragment is printed and swallowed.
		currentIndex = index;
		try
		{
			if (selectType != 1)
			{
				getRenderFragment().onFrameSelected(index, selectType);
			}

			if (selectType != 0)
			{
				getControlFragment().onFrameSelected(index, selectType);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void togglePlayback(int source)
	{
		// A zero source is not forwarded.
		if (source != 0) getControlFragment().togglePlayback(source);
	}

	@Override
	public final void pausePlayback(int source)
	{
		// This mirrors onFrameSelected: source 0 reaches only the render fragment, source 1 only
		// the control fragment, and other values such as -2 reach both.
		if (source != 0)
		{
			getControlFragment().pausePlayback(source);
		}

		if (source != 1)
		{
			getRenderFragment().pausePlayback(source);
		}
	}


	@Override
	public final void resumePlayback(int source)
	{
		getRenderFragment().resumePlayback(source);
		// The control fragment resumes only for a nonzero source while no preview is running.
		if ((source != 0) & !previewing) getControlFragment().togglePlayback(source);
	}


	@Override
	public final void addFrame(Bitmap bitmap, int index)
	{
		super.addFrame(bitmap, index);
	}

	@Override
	public final void applyEffect(FilterEffect effect)
	{
		super.applyEffect(effect);
		getRenderFragment().applyEffect(effect);
	}

	@Override
	public final void setCurrentFrameOnly(boolean currentFrameOnly)
	{
		super.setCurrentFrameOnly(currentFrameOnly);
		getRenderFragment().setCurrentFrameOnly(currentFrameOnly);
	}

	@Override
	public final void onBorderChanged(int resId)
	{
		getRenderFragment().onBorderChanged(resId);
	}

	@Override
	public final void onStickerChanged(StickerView sticker, int state)
	{
		EditorToolFragment editorToolFragment = getDetailFragment();
		if (editorToolFragment != null)
		{
			// Sticker changes reach only an open sticker tool; any other tool ignores them.
			if (editorToolFragment instanceof StickerFragment)
			{
				editorToolFragment.onStickerChanged(sticker, state);
			}
		}
	}

	@Override
	public final void onStickerStartChanged(TextView label, int progress)
	{
		getRenderFragment().onStickerStartChanged(label, progress);
	}

	@Override
	public final void onStickerEndChanged(TextView label, int progress)
	{
		getRenderFragment().onStickerEndChanged(label, progress);
	}

	@Override
	public final void onDirectionChanged(int direction)
	{
		getRenderFragment().onDirectionChanged(direction);
	}

	@Override
	public final void onDelayChanged(int delay)
	{
		// Stored here because the base addFrame reads delayTime when it builds the encoder and
		// divides it by 10, so 150 becomes 15.
		this.delayTime = delay;
		getControlFragment().onDelayChanged(delay);
	}

	@Override
	public final void export()
	{
		// Source -2 reaches both fragments before the export screen opens.
		pausePlayback(-2);
		// only the bounds of the first frame are read
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// decodeFile returns no pixels here and only fills outWidth and outHeight, which are -1 if
		// the file cannot be decoded.
		BitmapFactory.decodeFile(paths.get(0), options);

		int width = options.outWidth;
		int height = options.outHeight;
		Intent intent = new Intent(EditorActivity.this, ExportActivity.class);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		// Request code 200. A result code of 200 is handled in onActivityResult by opening the
		// progress dialog and passing the returned size to prepareRender.
		startActivityForResult(intent, 200);
	}

	@Override
	public final void onMenuAction(int type, int menuId)
	{
		// type names the page that raised the action: 10 frame tools, 20 filters, 30 border,
		// sticker and subtitle, 31 sticker actions, 40 speed, and -1 closes the open tool.
		if (type == 10)
		{
			if (menuId == R.id.bt_delete)
			{
				// Deleting removes the current path and clamps the index. With five frames and
				// currentIndex 4, lastIndex becomes 3 and so does currentIndex, and select type -2
				// then refreshes both fragments. Deleting the only frame leaves both at -1.
				paths.remove(currentIndex);
				lastIndex = paths.size() - 1;
				getControlFragment().setLastIndex(lastIndex);
				if (currentIndex > lastIndex) currentIndex = lastIndex;
				onFrameSelected(currentIndex, -2);
			}
			else
			{
				// The matching tool fragment goes into the detail container, and showDetailMenu
				// then swaps that container in for the step menu.
				Fragment fragment = new Fragment();
				if (menuId == R.id.bt_crop) fragment = new CropFragment();
				if (menuId == R.id.bt_rotate) fragment = new RotateFragment();
				if (menuId == R.id.bt_flip) fragment = new FlipFragment();
				if (menuId == R.id.bt_copy) fragment = new CopyFragment();
				if (menuId == R.id.bt_manager) fragment = new FrameManagerFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.detail_menu_container, fragment);
				transaction.commit();
				showDetailMenu();
			}
		}
		else if (type == 20)
		{

			FilterFragment filterFragment = FilterFragment.newInstance(menuId);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.detail_menu_container, filterFragment);
			transaction.commit();

			showDetailMenu();
		}
		else if (type == 30)
		{
			if (menuId == R.id.bt_sub)
			{
				// The subtitle is typed in a dialog, and EnterSubCallback turns it into a text
				// sticker, so no tool fragment opens.
				new InputDialog(this, R.string.enter_sub, new EnterSubCallback(this));
			}
			else
			{
				Fragment fragment = new Fragment();
				// The border tool starts from the render fragment's current border resource.
				if (menuId == R.id.bt_border) fragment = BorderFragment.newInstance(getRenderFragment().frameResId);
				if (menuId == R.id.bt_sticker) fragment = new StickerFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.detail_menu_container, fragment);
				transaction.commit();
				showDetailMenu();
			}
		}
		else if (type == 31)
		{
			if (menuId == R.id.bt_edit)
			{
				RenderFragment renderFragment = getRenderFragment();
				// Editing acts on the sticker selected in the render view; with none selected the
				// action does nothing.
				StickerView selectedSticker = renderFragment.selectedSticker;
				if (selectedSticker != null)
				{
					Intent intent = new Intent();
					StickerView.TYPE stickerType = selectedSticker.getType();
					// The sticker's type picks the screen to reopen. A label's text, font and
					// colour are sent along so the label screen starts from them.
					if (stickerType == StickerView.TYPE.STICKER)
					{
						intent = new Intent(this, StickerActivity.class);
						intent.putExtra(StickerActivity.EXTRA_EDIT_STICKER, true);
					}
					else if (stickerType == StickerView.TYPE.LABEL)
					{
						intent = new Intent(this, LabelActivity.class);
						intent.putExtra("text", selectedSticker.getText());
						intent.putExtra("font", selectedSticker.getFont());
						intent.putExtra("color", selectedSticker.getColor());
					}
					else if (stickerType == StickerView.TYPE.IMAGE | stickerType == StickerView.TYPE.IMAGE_GIF)
					{
						intent = new Intent(this, ChoseImagesActivity.class);
						intent.putExtra("edit_mode", true);
						intent.putExtra("type", ChoseImagesActivity.MODE_PICK_RESULT);
					}
					else if (stickerType == StickerView.TYPE.GIF)
					{
						intent = new Intent(this, GifStickerActivity.class);
						intent.putExtra("edit_mode", true);
					}
					// Every sticker screen uses request code 1; onActivityResult tells the replies
					// apart by result code.
					startActivityForResult(intent, 1);
				}
			}
			else if (menuId == R.id.bt_show)
			{
				getRenderFragment().showAllStickers();
			}
			else
			{
				// Adding a sticker launches the picker that matches the pressed button, again with
				// request code 1.
				Intent intent = new Intent();
				if (menuId == R.id.bt_add_sticker) intent = new Intent(this, StickerActivity.class);
				if (menuId == R.id.bt_gif_sticker) intent = new Intent(this, GifStickerActivity.class);
				if (menuId == R.id.bt_image)
				{
					intent = new Intent(this, ChoseImagesActivity.class);
					intent.putExtra("type", ChoseImagesActivity.MODE_PICK_RESULT);
				}
				if (menuId == R.id.bt_label) intent = new Intent(this, LabelActivity.class);
				startActivityForResult(intent, 1);
			}
		}
		else if (type == 40)
		{
			SpeedFragment speedFragment = new SpeedFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.detail_menu_container, speedFragment);
			transaction.commit();
			showDetailMenu();
		}

		// -1 is checked outside the chain above and closes the open tool.
		if (type == -1) hideDetailMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		RenderFragment renderFragment = getRenderFragment();
		// Results are dispatched on the result code, not the request code: 1 is a sticker
		// resource, 108 a GIF sticker path, 107 an image path, 106 a label, 200 an export size,
		// and RESULT_OK returns home.
		if (resultCode == 1)
		{
			int resId = data.getIntExtra(StickerActivity.EXTRA_STICKER_ID, -1);
			boolean isEditMode = data.getBooleanExtra(StickerActivity.EXTRA_EDIT_STICKER, false);
			renderFragment.addSticker(true, isEditMode, false, resId, null);
		}
		else if (resultCode == 108)
		{
			boolean isEditMode = data.getBooleanExtra("edit_mode", false);
			String path = data.getStringExtra("path");
			renderFragment.addSticker(false, isEditMode, true, 0, path);
		}
		else if (resultCode == 107)
		{
			boolean isEditMode = data.getBooleanExtra("edit_mode", false);
			String path = data.getStringExtra("path");
			// The extension is compared case-insensitively: "a.GIF" counts as a GIF, and "a.png"
			// as a normal image.
			boolean isNormalImage = !path.toLowerCase().endsWith(".gif");
			renderFragment.addSticker(isNormalImage, isEditMode, false, 0, path);
		}
		else if (resultCode == 106)
		{
			// For labels the edit flag arrives under result_type. In edit mode the selected
			// sticker is changed in place instead of a new one being added.
			boolean isEditMode = data.getBooleanExtra("result_type", false);
			String path = data.getStringExtra("path");
			String text = data.getStringExtra("text");
			String font = data.getStringExtra("font");
			int color = data.getIntExtra("color", 0);

			if (isEditMode)
			{
				renderFragment.selectedSticker.setColor(color);
				renderFragment.selectedSticker.setText(text);
				renderFragment.selectedSticker.setFont(font);
				renderFragment.selectedSticker.setEditPath(path);
			}
			else
			{
				renderFragment.addTextSticker(path, text, font, color);
			}
		}
		else if (resultCode == 200)
		{
			int width = data.getIntExtra("width", -1);
			int height = data.getIntExtra("height", -1);
			// addFrame dismisses this dialog if the encoder fails to start, and onEncoderProgress
			// advances it. prepareRender receives the size chosen on the export screen.
			progressDialog = new ProgressDialog2(this);
			progressDialog.setTitle(getString(R.string.please_wait));
			progressDialog.setMessage(getString(R.string.encoding));
			progressDialog.show();
			progressDialog.enableProgress();
			progressDialog.setProgress(0);
			getRenderFragment().prepareRender(width, height);
		}

		else if (resultCode == RESULT_OK)
		{
			// RESULT_OK (-1) returns to the home screen and finishes the editor.
			goHome();
		}
	}
}
