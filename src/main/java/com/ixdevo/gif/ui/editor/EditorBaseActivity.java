/*
 * Shared base of the editor. It holds the state the fragments copy when they attach: frame paths,
 * current and last index, delay, render size and the preview flag. It also drives the step pages
 * in the menu pager and the title, and opens and closes the tool fragment in the detail container.
 * For encoding, addFrame creates the native Encoder on frame 0 from the user's preferences and
 * feeds it pixels. onEncoderProgress updates the dialog and asks the render fragment to advance;
 * after the last frame it closes the encoder and runs a media scan that leads to the share screen.
 * Most EditorCallback methods are empty here and overridden by EditorActivity.
 */
package com.ixdevo.gif.ui.editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.Encoder;
import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.editor.frame.FrameManagerFragment;
import com.ixdevo.gif.ui.editor.filter.FilterFragment;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.input.images.ChoseImagesActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivity;
import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.view.StickerView;

import java.util.ArrayList;

@SuppressLint("Registered")
public class EditorBaseActivity extends BasicActivity implements Encoder.Event, EditorCallback
{
	/**
	 * Frame delay. onCreate replaces it from the intent, where 0 or a missing extra gives 200, and
	 * addFrame reads it when building the encoder.
	 */
	public int delayTime = 100;
	public int renderWidth = 0;
	public int renderHeight = 0;
	/**
	 * The subclass updates currentIndex and lastIndex as frames are selected and deleted, and
	 * tools copy them in onAttach.
	 */
	public int currentIndex = 0;
	public int lastIndex = 0;
	public boolean previewing = false;
	public ArrayList<String> paths;
	protected ProgressDialog2 progressDialog;
	protected String outputPath;
	protected Encoder encoder;
	private ViewPager menuPager;
	/**
	 * The trim range and source video are kept only to reopen the trim screen on Back; the end
	 * defaults to 60000.
	 */
	private int startTime, endTime;
	/**
	 * 1 means the frames came from the image picker and 2 from a video; the value decides where
	 * onBackPressed returns.
	 */
	private int inputType;
	private MenuItem nextMenuItem;
	private ArrayList selectedPaths;
	/**
	 * Set only when frame 0 arrives; a value of zero lets addFrame encode.
	 */
	private int initResult;
	private Menu optionsMenu;
	private String folderPath;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view must already be set, as EditorActivity does before calling
		// super.onCreate, or findViewById returns null here.
		menuPager = (ViewPager) findViewById(R.id.menu_container);

		RenderPagerAdapter adapter = new RenderPagerAdapter(getSupportFragmentManager());
		menuPager.setAdapter(adapter);
		menuPager.addOnPageChangeListener(new PageChangeListener(this));
		menuPager.setCurrentItem(0);
		setStep(0);

		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra("paths");
		selectedPaths = intent.getStringArrayListExtra("selectedPaths");
		delayTime = intent.getIntExtra("delayTime", 200);
		// An explicit 0 delay is treated like a missing one, so delayTime is never 0 after this
		// line.
		if (delayTime == 0) delayTime = 200;

		renderWidth = intent.getIntExtra("rdWidth", 0);
		renderHeight = intent.getIntExtra("rdHeight", 0);
		inputType = intent.getIntExtra("inputID", 0);
		startTime = intent.getIntExtra("start", 0);
		endTime = intent.getIntExtra("end", 60000);
		videoPath = intent.getStringExtra("path_video");
		folderPath = intent.getStringExtra("folder");
		// super.onCreate runs last, after the views and the intent state are in place.
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.editor, menu);
		nextMenuItem = menu.findItem(R.id.next);
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.home:
			{
				goHome();
				break;
			}

			case R.id.next:
			{
				// With a tool open, Next confirms it instead of moving pages. Tools of step 2 or 3
				// are first closed through onBackPressed, and the frame manager is closed too. The
				// edit is then committed, by the render fragment for filters and by the tool
				// itself otherwise.
				EditorToolFragment detail = getDetailFragment();
				if (detail != null)
				{
					int step = detail.getStep();
					if ((step == 3) | (step == 2))
					{
						onBackPressed();
					}
					if (detail instanceof FrameManagerFragment)
					{
						hideDetailMenu();
					}
					boolean isFilter = detail instanceof FilterFragment;
					if (isFilter)
					{
						getRenderFragment().commitEdit();
					}
					else
					{
						detail.commitEdit();
					}
				}
				else
				{
					// Without a tool, Next walks the pages: from page 1 it moves to page 2 and
					// retitles, and on page 3 it exports.
					int step = menuPager.getCurrentItem();
					if (step < 3)
					{
						menuPager.setCurrentItem(++step);
						setStep(step);
					}
					else
					{
						export();
					}
				}

				break;
			}

			case R.id.step_1:
				menuPager.setCurrentItem(0);
				setStep(0);
				break;

			case R.id.step_2:
				menuPager.setCurrentItem(1);
				setStep(1);
				break;

			case R.id.step_3:
				menuPager.setCurrentItem(2);
				setStep(2);
				break;

			case R.id.step_4:
				menuPager.setCurrentItem(3);
				setStep(3);
				break;

			case R.id.step_5:
				export();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onHomeSelected()
	{
		// Up first closes an open tool, pausing a step-3 tool's edit before it closes. With no
		// tool it goes back one page, and on the first page it acts like Back.
		int currentItem = menuPager.getCurrentItem();
		EditorToolFragment detailFragment = getDetailFragment();
		if (detailFragment != null)
		{
			if (detailFragment.getStep() == 3)
			{
				detailFragment.onPauseEdit();
			}
			onBackPressed();
		}
		else if (currentItem > 0)
		{
			menuPager.setCurrentItem(currentItem - 1);
		}
		else
		{
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed()
	{
		EditorToolFragment editorToolFragment = getDetailFragment();
		if (editorToolFragment != null)
		{
			// Back with a tool open only closes the tool and stays in the editor.
			hideDetailMenu();
		}
		else
		{
			// return to the screen the frames came from
			switch (inputType)
			{
				// The source screen is restarted with the selection or trim range the editor was
				// opened with, then super finishes the editor. Any other input type just finishes.
				case 1:
					Intent intent = new Intent(this, ChoseImagesActivity.class);
					intent.putStringArrayListExtra("selectedPaths", selectedPaths);
					intent.putExtra("folder", folderPath);
					startActivity(intent);
					break;
				case 2:
					Intent trimIntent = new Intent(this, TrimVideoActivity.class);
					trimIntent.putExtra("start", startTime);
					trimIntent.putExtra("end", endTime);
					trimIntent.putExtra("path_video", videoPath);
					startActivity(trimIntent);
					break;
			}
			super.onBackPressed();
		}
	}

	public final void goHome()
	{
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// finish removes the editor from the back stack, so Back from home does not return to it.
		finish();
	}

	@Override
	public void onFrameSelected(int index, int selectType)
	{

	}

	@Override
	public void togglePlayback(int source)
	{

	}

	@Override
	public void pausePlayback(int source)
	{

	}

	@Override
	public void resumePlayback(int source)
	{

	}

	protected final RenderFragment getRenderFragment()
	{
		// These lookups cast whatever their container holds, and each returns null when its
		// container is empty.
		return (RenderFragment) getSupportFragmentManager().findFragmentById(R.id.render_container);
	}

	protected final ControlFragment getControlFragment()
	{
		return (ControlFragment) getSupportFragmentManager().findFragmentById(R.id.control_container);
	}

	protected final EditorToolFragment getDetailFragment()
	{
		return (EditorToolFragment) getSupportFragmentManager().findFragmentById(R.id.detail_menu_container);
	}

	/**
	 * A tool replaces the step menu and controls, hides the play button and pauses playback in both
	 * fragments.
	 */
	protected final void showDetailMenu()
	{
		findViewById(R.id.detail_menu_container).setVisibility(View.VISIBLE);
		findViewById(R.id.menu_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.control_container).setVisibility(View.INVISIBLE);
		RenderFragment renderFragment = getRenderFragment();
		renderFragment.controlsVisible = false;
		renderFragment.playButton.setVisibility(View.INVISIBLE);
		pausePlayback(-2);
	}

	protected final void hideDetailMenu()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		EditorToolFragment detailFragment = getDetailFragment();
		// A tool must be open here. Its step retitles the screen, and a tool with the default step
		// -1 leaves the title empty.
		setStep(detailFragment.getStep());
		if (detailFragment instanceof FilterFragment)
		{
			RenderFragment renderFragment = getRenderFragment();
			// Closing a filter tool clears the preview effect on the render fragment.
			renderFragment.applyEffect(null);
		}
		// refreshMenu hid the items after the first when the tool opened; this shows them again.
		if (optionsMenu != null)
			for (int i = 1; i < optionsMenu.size(); i++)
			{
				optionsMenu.getItem(i).setVisible(true);
			}

		transaction.remove(detailFragment);
		findViewById(R.id.detail_menu_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.menu_container).setVisibility(View.VISIBLE);
		findViewById(R.id.control_container).setVisibility(View.VISIBLE);

		// The removal is not yet committed, so getDetailFragment still returns the closing tool
		// here. Playback resumes for every tool except a filter.
		if (!(getDetailFragment() instanceof FilterFragment)) resumePlayback(-2);

		transaction.commit();
	}

	/**
	 * Called from EditorToolFragment.onViewCreated: Next becomes OK, the title becomes the tool's,
	 * and the other items stay hidden until hideDetailMenu.
	 */
	public final void refreshMenu()
	{
		if (nextMenuItem != null) nextMenuItem.setTitle(getString(R.string.ok));
		EditorToolFragment editorToolFragment = getDetailFragment();
		if (editorToolFragment != null)
		{
			setTitleText(editorToolFragment.getTitle());
			if (optionsMenu != null)
				for (int i = 1; i < optionsMenu.size(); i++)
				{
					optionsMenu.getItem(i).setVisible(false);
				}
		}
	}

	public final void setStep(int step)
	{
		// Steps 0 to 3 set Next's label and the step title. Any other step, such as a tool's
		// default -1, leaves the title empty. nextMenuItem is null until the options menu is
		// inflated.
		String title = "";

		switch (step)
		{
			case 0:
				if (nextMenuItem != null) nextMenuItem.setTitle(getString(R.string.action_next));
				title = getString(R.string.step_1_edit_frames);
				break;
			case 1:
				if (nextMenuItem != null) nextMenuItem.setTitle(getString(R.string.action_next));
				title = getString(R.string.step_2_color_frames);
				break;
			case 2:
				if (nextMenuItem != null) nextMenuItem.setTitle(getString(R.string.action_next));
				title = getString(R.string.step_3_add_stickers);
				break;
			case 3:
				if (nextMenuItem != null) nextMenuItem.setTitle(getString(R.string.action_next));
				title = getString(R.string.step_4_movement);
				break;
		}
		setTitleText(title);
	}

	public void export()
	{
	}

	@Override
	public void onMenuAction(int actionType, int actionId)
	{

	}

	@Override
	public void applySize()
	{

	}

	@Override
	public void addFrame(Bitmap bitmap, int index)
	{
		// the encoder is created with the first frame
		if (index == 0)
		{
			encoder = new Encoder();
			encoder.setEvent(this);

			outputPath = AppConfig2.getOutputPath(this);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Every numeric preference is stored as a string and parsed with Integer.parseInt.
			String quality = sharedPreferences.getString("preference_gif_quality", "1");
			// Encoder "2" takes its colour count from Colours. Any other writes 256 colours, the Loop
			// count (0 forever) and transparent pixels in the Background colour; encoder "2" has no
			// Background and writes them black, the colour a transparent pixel reads as.
			boolean highColour = sharedPreferences.getString("preference_encoder_type", "1").equals("2");
			int maxColors = highColour ? Integer.parseInt(sharedPreferences.getString("preference_gif_color", "256")) : 256;
			int loopCount = highColour ? 0 : Integer.parseInt(sharedPreferences.getString("preference_gif_loop_times", "0"));
			// The back-colour preference indexes this array: 0 is transparent, 1 white and 2
			// black.
			int background = highColour ? Color.BLACK : new int[] {Color.TRANSPARENT, Color.WHITE, Color.BLACK}[Integer.parseInt(sharedPreferences.getString("preference_gif_back_colors", "0"))];
			// Width and height come from frame 0. The delay is divided by 10, so the default 200
			// becomes 20.
			initResult = encoder.init(outputPath, bitmap.getWidth(), bitmap.getHeight(), maxColors, Integer.parseInt(quality), delayTime / 10, loopCount, background);
		}

		// A nonzero init result dismisses the dialog and tells the user, and since only index 0
		// sets initResult, every later frame is dropped.
		if (initResult != 0)
		{
			progressDialog.dialog.dismiss();
			Toaster.show(this, getString(R.string.can_not_access_sd_card));
		}
		else
		{
			// Pixels are copied out as one ARGB int each, so 480x360 gives 172800. The bitmap is
			// then recycled, so callers must not use it after this call.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			bitmap.recycle();

			encoder.addFrame(pixels, index);
		}
	}

	@Override
	public void applyEffect(FilterEffect effect)
	{

	}

	@Override
	public void setCurrentFrameOnly(boolean currentFrameOnly)
	{

	}

	@Override
	public void onBorderChanged(int resId)
	{

	}

	@Override
	public void onStickerChanged(StickerView sticker, int state)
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
	public void onDelayChanged(int delay)
	{

	}

	@Override
	public void onDirectionChanged(int direction)
	{

	}

	@Override
	public void onEncoderProgress(int progress)
	{
		// progress is the index of the frame just encoded: with 10 paths, progress 4 shows (4 + 1)
		// * 100 / 10 = 50 percent.
		progressDialog.setProgress((progress + 1) * 100 / paths.size());
		if (progress == paths.size() - 1)
		{
			// After the last frame the file is closed and the media scan is posted to the main
			// executor; ScanCompletedListener then opens the share screen.
			encoder.close();
			TaskExecutors.getInstance().mainExecutor.execute(new ScanMediaRunnable(this));
		}
		else
		{
			// Otherwise the render fragment is told to advance past the frame just encoded.
			getRenderFragment().advanceFrame(progress);
		}
	}

}
