/*
 * Hosts image picking in one of three modes, chosen by the "type" extra: choosing several images
 * for a new GIF, picking a single path to return to the caller, or browsing saved GIFs. A
 * folder-list fragment and an image-grid fragment report back through the callback interfaces. A
 * folder choice filters the grid. In choose mode a tap toggles the path in selectedPaths, which is
 * then pushed to the grid and to a selected-images strip. The OK menu item measures every selected
 * image on the worker pool through ImageProcessTask and DecodeTask. When the batch reports back
 * through onImagesPicked, the size of the first path is read, and onSize opens the editor.
 */
package com.ixdevo.gif.ui.input.images;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.trimmer.ImageLoader;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.dialog.ProgressDialog2;
import com.ixdevo.gif.setting.GifSettings;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.share.ShareActivity;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class ChoseImagesActivity extends BasicActivity implements SizeListener, SelectedImagesListener,
        FolderCallback, ImagePickCallback, ImagesFragmentListener {
    /**
     * Mode codes read from the "type" extra. MODE_CHOOSE is used when the extra is absent.
     */
    public static int MODE_CHOOSE = 1;
    public static int MODE_PICK_RESULT = 2;
    public static int MODE_MY_GIFS = 3;

    /**
     * Paths the user has ticked, in tap order. They are handed to the grid and the strip after
     * every change, and to the editor in onSize.
     */
    private ArrayList selectedPaths;
    private int mode = MODE_CHOOSE;
    /**
     * Kept from onImagesPicked until onSize forwards them to the editor, because the image size
     * arrives later through a separate callback.
     */
    private ArrayList allPaths;
    private int delayTime;
    /**
     * Only echoed back in the MODE_PICK_RESULT reply.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chose_images);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        selectedPaths = intent.getStringArrayListExtra("selectedPaths");
        mode = intent.getIntExtra("type", MODE_CHOOSE);
        editMode = intent.getBooleanExtra("edit_mode", false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // In this mode both fragments get true, which makes the folder list count only paths
        // ending in ".gif".
        if (mode == MODE_MY_GIFS) {
            setTitleText(getString(R.string.my_gifs));
            transaction.add(R.id.folder_container, ImageFolderFragment.newInstance(true));
            transaction.add(R.id.images_container, ImagesFragment.newInstance(true));
        } else {
            setTitleText(getString(R.string.chose_images_title));
            transaction.add(R.id.folder_container, ImageFolderFragment.newInstance(false));
            transaction.add(R.id.images_container, ImagesFragment.newInstance(false));
        }
        // The extra is null when the caller passed no selection. A list passed in, even an empty
        // one, shows the selected strip at once.
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        } else {
            findViewById(R.id.images_select_container).setVisibility(View.VISIBLE);
            transaction.add(R.id.images_select_container, SelectedImagesFragment.newInstance(selectedPaths));
        }
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only choose mode gets the OK menu, so the other modes show no menu items.
        if (mode == MODE_CHOOSE) {
            getMenuInflater().inflate(R.menu.mages, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ok:
                // The constructor registers one "thread_<n>" tag per path, so the batch cannot
                // count as finished before every DecodeTask has reported.
                ImageProcessTask task = new ImageProcessTask(ChoseImagesActivity.this, selectedPaths, ChoseImagesActivity.this);
                task.progressDialog = new ProgressDialog2(task.activity);
                task.progressDialog.enableProgress();
                task.progressDialog.setTitle(task.activity.getString(R.string.please_wait));
                task.progressDialog.setMessage(task.activity.getString(R.string.maker_resolution_progress_message));
                task.progressDialog.setProgress(0);
                task.progressDialog.show();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                task.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // The width is capped by the resolution setting and then used as the frame width
                // for the whole batch.
                task.maxSize = GifSettings.getResolution(task.activity);
                if (screenWidth >= task.maxSize) {
                    screenWidth = task.maxSize;
                }
                // Frames are saved at the width they are measured at.
                task.maxSize = screenWidth;
                // Keeps the screen's aspect at the capped width: a 1080x1920 screen with a 480
                // setting gives width 480 and height 1920*480/1080 = 853.
                int targetHeight = screenHeight * screenWidth / displayMetrics.widthPixels;
                for (ImageEntry image : (ArrayList<ImageEntry>) task.pictures) {
                    // The width serves as both the box width and the maximum width. Each task ends
                    // in ImageProcessTask.onDecoded, and the last one starts the saving.
                    TaskExecutors.getInstance().workerPool.execute(new DecodeTask(task, image, screenWidth, targetHeight, screenWidth));
                }
                break;
            default:
                break;
        }
        // The result of the super call is returned for every item, OK included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onHomeSelected() {
        // Outside pick-result mode, Up goes to HomeActivity and closes this screen. In pick-result
        // mode it acts like Back, so no result is set.
        if (mode != MODE_PICK_RESULT) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Each fragment is found by its container id. These lookups return null until the matching
     * transaction has run.
     */
    private ImageFolderFragment getFolderFragment() {
        return (ImageFolderFragment) getSupportFragmentManager().findFragmentById(R.id.folder_container);
    }

    private ImagesFragment getImageListFragment() {
        return (ImagesFragment) getSupportFragmentManager().findFragmentById(R.id.images_container);
    }

    private SelectedImagesFragment getSelectedFragment() {
        return (SelectedImagesFragment) getSupportFragmentManager().findFragmentById(R.id.images_select_container);
    }

    @Override
    public final void onFolderSelected(String folder) {
        getImageListFragment().filterByFolder(folder);
    }

    @Override
    public final void onFolderReady() {
        String folderName = getIntent().getStringExtra("folder");
        if (folderName != null) {
            getFolderFragment().selectFolder(folderName);
        }
    }

    @Override
    public final void onImageSelected(String uri) {
        // Opens the share screen for a saved GIF.
        if (mode == MODE_MY_GIFS) {
            Intent intent = new Intent(ChoseImagesActivity.this, ShareActivity.class);
            intent.putExtra("gifPath", uri);
            startActivity(intent);
        } else if (mode == MODE_PICK_RESULT) {
            // Returns the single path with result code 107 and closes, so only one image can be
            // picked in this mode.
            Intent intent = new Intent();
            intent.putExtra("path", uri);
            intent.putExtra("edit_mode", editMode);
            setResult(107, intent);
            finish();
        } else {
            // A second tap on a selected path removes it.
            if (selectedPaths.contains(uri)) {
                selectedPaths.remove(uri);
            } else {
                selectedPaths.add(uri);
            }
            getImageListFragment().setCheckedPaths(selectedPaths);
            // The first selection creates the strip and makes its container visible. Later changes
            // only refresh the existing strip.
            if (selectedPaths.size() != 0 & getSelectedFragment() == null) {
                findViewById(R.id.images_select_container).setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.images_select_container, SelectedImagesFragment.newInstance(selectedPaths));
                transaction.commit();
            } else {
                getSelectedFragment().refresh();
            }
        }
    }

    @Override
    public final void onImagesLoaded() {
        if (selectedPaths.size() != 0) {
            getImageListFragment().setCheckedPaths(selectedPaths);
        }
        String folderName = getIntent().getStringExtra("folder");
        if (folderName != null) {
            getImageListFragment().filterByFolder(folderName);
        }
    }

    @Override
    public final void onImageDeselected(String uri) {
        selectedPaths.remove(uri);
        getImageListFragment().setCheckedPaths(selectedPaths);
        getSelectedFragment().refresh();
        if (selectedPaths.size() == 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(getSelectedFragment());
            transaction.commit();
            findViewById(R.id.images_select_container).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onImagesPicked(final ArrayList paths, final int delayTime) {
        this.delayTime = delayTime;
        allPaths = paths;
        new ImageLoader(this).load(this, (String) paths.get(0));
    }

    @Override
    public final void onSize(int width, int height) {
        Intent intent = new Intent(ChoseImagesActivity.this, EditorActivity.class);
        intent.putStringArrayListExtra("paths", allPaths);
        intent.putStringArrayListExtra("selectedPaths", selectedPaths);
        intent.putExtra("delayTime", delayTime);
        intent.putExtra("rdWidth", width);
        intent.putExtra("rdHeight", height);
        intent.putExtra("folder", getFolderFragment().folderAdapter.selectedFolder);
        intent.putExtra("inputID", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onFailed(String message) {

    }

}
