/*
 * Lists device images from the media store in a two-column grid, one folder at a time, and in GIF
 * mode offers delete, details, edit, rename and share through a long-press menu. The loader's
 * cursor fills allImages and folderImages. filterByFolder later rebuilds folderImages from
 * allImages. The adapter draws that same list object, so each change to it is followed by a notify
 * call. Taps and finished loads go to the host through ImagesFragmentListener. Edit extracts
 * frames, measures the first one, then opens the editor and finishes the host activity.
 */
package com.ixdevo.gif.ui.input.images;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.helper.ShareHelper;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.core.download.FrameExtractionListener;
import com.ixdevo.gif.core.download.FrameExtractor;
import com.ixdevo.gif.core.fileops.CloseDialogListener;
import com.ixdevo.gif.core.fileops.DeleteConfirmListener;
import com.ixdevo.gif.core.fileops.DismissClickListener;
import com.ixdevo.gif.core.fileops.FileRemovedListener;
import com.ixdevo.gif.core.fileops.FileRemover;
import com.ixdevo.gif.core.fileops.FileRenamedListener;
import com.ixdevo.gif.core.fileops.FileRenamer;
import com.ixdevo.gif.core.fileops.FrameSpeedTask;
import com.ixdevo.gif.core.fileops.RemoveClickListener;
import com.ixdevo.gif.core.fileops.RenameDialogHelper;
import com.ixdevo.gif.core.fileops.RenameEditorListener;
import com.ixdevo.gif.core.fileops.RenameOkListener;
import com.ixdevo.gif.core.trimmer.ImageLoader;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.data.LinkDatabaseHelper;
import com.ixdevo.gif.ui.basic.BasicFragment;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.view.AdManager;
import com.ixdevo.gif.view.GridSpacingItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ImagesFragment extends BasicFragment implements PopupMenu.OnMenuItemClickListener, FileRemovedListener, FileRenamedListener, FrameExtractionListener, SizeListener {
  /**
   * Name of the folder shown; null until the first cursor row sets it to that row's parent folder
   * name.
   */
  private String folder;
  private ImageGridAdapter adapter;
  private GridLayoutManager layoutManager;
  /**
   * The same object the adapter draws, so it is cleared and refilled in place, never replaced.
   */
  private ArrayList<String> folderImages = new ArrayList<>();
  /**
   * Every path from the last cursor, limited to .gif files in GIF mode; filterByFolder picks from
   * it.
   */
  private ArrayList<String> allImages = new ArrayList<>();
  private ImagesFragmentListener callback;
  /**
   * Used only to choose where filterByFolder scrolls; setCheckedPaths makes it the same list the
   * adapter badges.
   */
  private ArrayList<String> checkedPaths = new ArrayList<>();
  /**
   * Kept between onFramesReady and onSize, which reads them once the first frame is measured.
   */
  private ArrayList<String> framePaths;
  private int delayTime;
  /**
   * Position of the last long-pressed cell; the menu actions and onRenamed index folderImages with
   * it.
   */
  private int menuPosition;
  /**
   * Read from the arguments in onCreate. When true, only .gif paths are loaded and long presses
   * open the menu.
   */
  private boolean showGifOnly;

  public static ImagesFragment newInstance(boolean isShowGIF) {
    Bundle args = new Bundle();
    args.putBoolean("isShowGIF", isShowGIF);
    ImagesFragment imagesFragment = new ImagesFragment();
    imagesFragment.setArguments(args);
    return imagesFragment;
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Without arguments the flag keeps its default false, so all images are shown.
      showGifOnly = getArguments().getBoolean("isShowGIF");
    }
  }

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_images, container, false);
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView rvImages = (RecyclerView) view.findViewById(R.id.rv_images);
    // Two columns; the spacing decoration below is built for the same span count of 2.
    layoutManager = new GridLayoutManager(getActivity(), 2);
    rvImages.setLayoutManager(layoutManager);
    // Item animations are off, so the frequent notifyDataSetChanged and notifyItemChanged calls
    // redraw cells directly.
    rvImages.setItemAnimator(null);
    rvImages.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_folders_item_decoration), 2));
    // The adapter gets folderImages itself, not a copy, so later in-place edits here show after
    // notify.
    adapter = new ImageGridAdapter(getActivity(), folderImages);
    // Cell taps and long presses come back to onItemClick and onItemLongClick below.
    adapter.listener = this;
    rvImages.setAdapter(adapter);
  }

  @Override public final void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement ImagesFragmentListener. Otherwise callback stays null, while
    // onItemClick and onCursorChanged call it unchecked.
    if (context instanceof ImagesFragmentListener)
      callback = (ImagesFragmentListener) context;
  }

  @Override public final void onDetach() {
    super.onDetach();
    this.callback = null;
  }

  @Override public final void onItemClick(View view, int position) {
    // A tap while the grid updates has no position and is ignored.
    if (position == RecyclerView.NO_POSITION) return;
    // The position indexes folderImages, the list the adapter draws, so it names the tapped path.
    callback.onImageSelected(folderImages.get(position));
  }

  @Override public final void onItemLongClick(View view, int position) {
    // Outside GIF mode a long press does nothing here, though the holder still consumes it.
    if (showGifOnly) {
      // Stored so the menu handler and onRenamed know which path the chosen action refers to.
      menuPosition = position;
      PopupMenu popup = new PopupMenu(view.getContext(), view);
      popup.getMenuInflater().inflate(R.menu.collection, popup.getMenu());
      popup.setOnMenuItemClickListener(this);
      popup.show();
    }
  }

  public final void setCheckedPaths(ArrayList<String> paths) {
    checkedPaths = paths;
    // Fragment and adapter now share one list object. This needs onViewCreated to have run, since
    // adapter is used.
    adapter.selectedPaths = paths;
    adapter.notifyDataSetChanged();
  }

  /**
   * Rebuilds folderImages from allImages by parent folder name. Returns before scrolling when
   * nothing matches or the view is not created yet.
   */
  public final void filterByFolder(String folder) {
    this.folder = folder;
    folderImages.clear();
    for (String path : allImages) {
      // The parent folder name must match exactly; a folder with no entries in allImages leaves
      // the grid empty.
      if (getParentFolderName(path).equals(this.folder)) {
        folderImages.add(path);
      }
    }
    // The grid is redrawn before the early return, so an empty folder also clears it.
    if (adapter != null) adapter.notifyDataSetChanged();
    if (folderImages.size() == 0 || adapter == null) {
      return;
    }
    // scroll to the first image of this folder that is already checked
    int pos = 0;
    // With folderImages [a, b, c] and checkedPaths [x, c], the loop stops at c and scrolls to 2;
    // with no checked image it stays at 0.
    for (String p : folderImages) {
      if (checkedPaths.contains(p)) {
        pos = folderImages.indexOf(p);
        break;
      }
    }
    // An offset of 0 puts that cell at the top edge of the grid.
    layoutManager.scrollToPositionWithOffset(pos, 0);
  }

  @Override public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Loader id 2 is started or, if it already exists, reused, with this fragment as its
    // callbacks.
    getLoaderManager().initLoader(2, null, this);
  }

  /**
   * Only the DATA column is projected, so onCursorChanged reads the path from column 0. DATE_TAKEN
   * DESC lists the newest first.
   */
  @Override public final Loader<Cursor> createLoader() {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection = new String[]{MediaStore.Images.Media.DATA};
    String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    // No selection arguments, so every image row in external storage is queried.
    return new CursorLoader(getActivity(), uri, projection, null, null, sortOrder);
  }

  @Override public final void onCursorChanged(Cursor data)  {
    if (data != null) {
      folderImages.clear();
      allImages.clear();
      // Rewinds the cursor so all rows are read from the first, even if it was read before.
      data.moveToPosition(-1);
      while (data.moveToNext()) {
        String path = data.getString(0);
        // Both branches do the same work; GIF mode only skips rows whose path does not end in .gif
        // in any case.
        if (showGifOnly) {
          if (path.toLowerCase().endsWith(".gif")) {
            allImages.add(path);
            String parentFolderName = getParentFolderName(path);
            // Rows arrive newest first, so without a chosen folder the newest matching image's
            // folder is shown.
            if (folder == null) folder = parentFolderName;
            if (parentFolderName.equals(folder)) {
              folderImages.add(path);
            }
          }
        } else {
          allImages.add(path);
          String parentFolderName = getParentFolderName(path);
          if (folder == null) folder = parentFolderName;
          if (parentFolderName.equals(folder)) {
            folderImages.add(path);
          }
        }
      }
      // The grid is redrawn, also when emptied; no onImagesLoaded when nothing matched or the view
      // is gone.
      if (adapter != null) adapter.notifyDataSetChanged();
      if (folderImages.size() == 0 || adapter == null) {
        return;
      }
      // Reached only with a non-empty folder and a live view, after both lists are full.
      callback.onImagesLoaded();
    }
  }

  @Override public final void onCursorReset() {
    // Only the shown list is cleared; allImages keeps its paths until the next cursor.
    folderImages.clear();
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  @Override public final boolean onMenuItemClick(MenuItem item) {
    // Every action acts on folderImages.get(menuPosition), the long-pressed path.
    switch (item.getItemId()) {
      case R.id.delete: {
        FileRemover remover = new FileRemover(this);
        Activity activity = getActivity();
        String path = folderImages.get(menuPosition);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Confirmation is asked unless the "confirmDelete" preference was set to false; it
        // defaults to true.
        if (preferences.getBoolean("confirmDelete", true)) {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
          String confirm = activity.getString(R.string.all_confirm_delete);
          String[] parts = path.split("/");
          // For /sdcard/Pics/clip.gif the question ends with "clip?", the name up to its first
          // dot.
          builder.setMessage(confirm + " " + parts[parts.length - 1].split("\\.")[0] + "?");
          builder.setPositiveButton(activity.getString(R.string.all_dialog_delete),
              new RemoveClickListener(remover, activity, path));
          builder.setNegativeButton(activity.getString(R.string.all_dialog_dont_show),
              new DeleteConfirmListener(remover, activity, path, preferences));
          builder.create().show();
        } else {
          // The remover was built with this fragment, which implements FileRemovedListener, as its
          // argument.
          remover.removeFile(activity, path);
        }
        break;
      }
      case R.id.detail: {
        RenameDialogHelper dialogHelper = new RenameDialogHelper();
        Activity activity = getActivity();
        String path = folderImages.get(menuPosition);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.basic_dialog_info);
        TextView nameView = (TextView) dialog.findViewById(R.id.tv_name);
        TextView pathView = (TextView) dialog.findViewById(R.id.tv_folder);
        TextView sizeView = (TextView) dialog.findViewById(R.id.tv_begin);
        TextView resolutionView = (TextView) dialog.findViewById(R.id.tv_resolution);
        TextView createdView = (TextView) dialog.findViewById(R.id.tv_created_at);
        String[] parts = path.split("/");
        String nameText = activity.getString(R.string.show_name) + ": " + parts[parts.length - 1];
        String pathText = activity.getString(R.string.show_path) + ": " + path;
        nameView.setText(nameText);
        pathView.setText(pathText);
        // size in KB, shown in MB from 1024 KB on
        float sizeKb = Integer.parseInt(String.valueOf(new File(path).length() / 1024L));
        sizeView.setText(sizeKb >= 1024.0F
            ? activity.getString(R.string.show_size) + ": "
            + String.format("%.02f", Float.valueOf(sizeKb / 1024.0F)) + " MB"
            : activity.getString(R.string.show_size) + ": " + (int) sizeKb + " KB");
        // decode only the bounds to read the resolution
        BitmapFactory.Options options = new BitmapFactory.Options();
        // No pixel memory is allocated; only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        resolutionView.setText(activity.getString(R.string.show_resolution) + ": " + outWidth + " x " + outHeight);
        File file = new File(path);
        Date date = new Date(file.lastModified());
        // The last modified time of the file is what is shown as the creation time.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, yyyy/MM/dd HH:mm:ss a", Locale.getDefault());
        createdView.setText(activity.getString(R.string.create_at) + ": " + format.format(date));
        dialog.findViewById(R.id.bt_ok).setOnClickListener(new CloseDialogListener(dialogHelper, dialog));
        // Only GIFs get the frame, duration and upload rows; other files keep them in their layout
        // default visibility.
        if (path.toLowerCase().endsWith(".gif")) {
          TextView uploadedView = (TextView) dialog.findViewById(R.id.tv_uploaded);
          TextView durationView = (TextView) dialog.findViewById(R.id.tv_duration);
          TextView frameView = (TextView) dialog.findViewById(R.id.tv_frame);
          durationView.setVisibility(View.VISIBLE);
          frameView.setVisibility(View.VISIBLE);
          uploadedView.setVisibility(View.VISIBLE);
          // Frame and duration start as bare labels and are passed to FrameSpeedTask, which runs
          // in the background on this path.
          frameView.setText(activity.getString(R.string.basic_frame) + ": ");
          durationView.setText(activity.getString(R.string.basic_duration) + ": ");
          // A path with a stored link counts as uploaded.
          uploadedView.setText(new LinkDatabaseHelper(activity).queryLinkByPath(path) != null
              ? activity.getString(R.string.uploaded) : activity.getString(R.string.not_uploaded));
          new FrameSpeedTask(dialogHelper, activity, durationView, frameView).execute(new String[]{path});
        }
        new AdManager();
        AdManager.hideAds(dialog);
        dialog.show();
        break;
      }
      case R.id.edit:
        // This fragment is the extraction listener, so the result arrives in onFramesReady or
        // onFailed.
        FrameExtractor extractor = new FrameExtractor(getActivity(), this);
        extractor.extractFrames(folderImages.get(menuPosition));
        break;
      case R.id.rename: {
        FileRenamer renamer = new FileRenamer(this);
        Activity activity = getActivity();
        // The same list object the grid draws is handed to the rename listeners.
        ArrayList<String> paths = this.folderImages;
        String path = folderImages.get(menuPosition);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.basic_dialog_rename);
        EditText input = (EditText) dialog.findViewById(R.id.basic_rename_edit);
        String[] parts = path.split("/");
        String fileName = parts[parts.length - 1];
        String[] nameParts = fileName.split("\\.");
        String baseName = nameParts[0];
        // clip.gif gives base clip and extension .gif; clip.v2.gif keeps the extension .gif.
        String extension = "." + nameParts[nameParts.length - 1];
        // Removing the file name leaves the folder with its trailing slash: /sdcard/Pics/clip.gif
        // gives /sdcard/Pics/.
        String directory = path.replace(fileName, "");
        input.setHint(activity.getString(R.string.basic_to_name) + " "
            + activity.getString(R.string.main_new_name));
        ((TextView) dialog.findViewById(R.id.basic_rename_text))
            .setText(activity.getString(R.string.basic_rename_file) + " " + baseName);
        dialog.findViewById(R.id.bt_ok)
            .setOnClickListener(new RenameOkListener(renamer, input, directory, extension, baseName, paths, activity, path,
                dialog));
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new DismissClickListener(renamer, dialog));
        new AdManager();
        AdManager.hideAds(dialog);
        // The soft keyboard opens with the dialog so a name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The keyboard's editor action gets the same arguments as the OK button.
        input.setOnEditorActionListener(new RenameEditorListener(renamer, input, directory, extension, baseName, paths,
            activity, path, dialog));
        break;
      }
      case R.id.share:
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.share(getActivity(), folderImages.get(menuPosition), false);
        break;
    }
    // False is returned for every item, handled or not.
    return false;
  }

  @Override public final void onFramesReady(ArrayList paths, int delayTime) {
    // Both values are held in fields because onSize, which launches the editor, receives only the
    // size.
    this.framePaths = paths;
    this.delayTime = delayTime;
    ImageLoader sizeLoader = new ImageLoader(this);
    // Only the first frame is measured; the list must hold at least one path. The result comes
    // back to onSize.
    sizeLoader.load(getActivity(), framePaths.get(0));
  }

  @Override public final void onSize(int width, int height) {
    Intent intent = new Intent(getActivity(), EditorActivity.class);
    intent.putStringArrayListExtra("paths", framePaths);
    intent.putExtra("delayTime", delayTime);
    intent.putExtra("rdWidth", width);
    intent.putExtra("rdHeight", height);
    // The editor gets the frames, their delay and the first frame's size.
    intent.putExtra("inputID", 4);
    startActivity(intent);
    // The host activity is finished, so it is gone once the editor starts.
    getActivity().finish();
  }

  @Override public final void onFailed(String message) {
    // Extraction failures are only shown as a toast; the grid is left as it was.
    Toaster.show(getContext(), message);
  }

  @Override public final void onRemoved(String path) {
    // Removal is by value, so the first equal path is removed wherever it sits.
    this.folderImages.remove(path);
    this.adapter.notifyDataSetChanged();
  }

  @Override public final void onRenamed(String newPath, String oldPath) {
    this.folderImages.remove(oldPath);
    // The new path takes the old one's slot, e.g. renaming at position 3 removes the old path and
    // inserts the new one at 3, keeping the length. This relies on menuPosition still being the
    // renamed cell.
    this.folderImages.add(menuPosition, newPath);
    // Only that one cell is rebound, not the whole grid.
    this.adapter.notifyItemChanged(menuPosition);
  }
}
