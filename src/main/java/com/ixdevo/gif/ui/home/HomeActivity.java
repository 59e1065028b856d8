/*
 * Hosts the home menu, a vertical list from HomeAdapter whose row taps reach onItemClick as
 * 1-based numbers and launch picking, capture, screen recording, link import or browsing screens.
 * Results return along several paths. onActivityResult handles camera capture, picked video and
 * screen-capture consent. onImported, and the pair onFramesReady then onSize, move imported media
 * to trimming or editing. onInput, onDownloaded and the media scan end in the share screen. The
 * frame paths and delay stored by onFramesReady are state that onSize reads later. Storage and
 * camera permissions are requested at creation on Android M and later.
 */
package com.ixdevo.gif.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.dialog.InputDialog;
import com.ixdevo.gif.dialog.StringCallback;
import com.ixdevo.gif.util.AppConfig2;
import com.ixdevo.gif.util.AppLinks;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.util.PermissionHelper;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.core.download.DownloadCallback;
import com.ixdevo.gif.core.download.GifImportListener;
import com.ixdevo.gif.core.download.GifImportPresenter;
import com.ixdevo.gif.core.download.GifLinkImporter;
import com.ixdevo.gif.core.download.ImportResultListener;
import com.ixdevo.gif.core.download.LinkDownloader;
import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.core.trimmer.ImageLoader;
import com.ixdevo.gif.core.trimmer.SizeListener;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.gifs.GiphyActivity;
import com.ixdevo.gif.ui.input.images.ChoseImagesActivity;
import com.ixdevo.gif.ui.input.videos.ChoseVideoActivity;
import com.ixdevo.gif.ui.record.RecordService;
import com.ixdevo.gif.ui.video.TrimVideoActivity;
import com.ixdevo.gif.view.PaddingItemDecoration;

import java.util.ArrayList;

public class HomeActivity extends BasicActivity implements StringCallback, DownloadCallback,
        GifImportListener, ImportResultListener, SizeListener {

    /**
     * Frame paths from the latest onFramesReady call, kept until onSize hands them to the editor.
     */
    private ArrayList paths;
    /**
     * Frame delay stored alongside paths for the same hand-off to the editor.
     */
    private int delayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_home);
        setTitleText(getString(R.string.home_title));
        RecyclerView rvFunctions = (RecyclerView) findViewById(R.id.rv_functions);
        rvFunctions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        rvFunctions.addItemDecoration(new PaddingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.home_item_decoration)));
        HomeAdapter adapter = new HomeAdapter(this);
        // With this set, row taps reach onItemClick; ItemClickListener ignores taps while the
        // field is null.
        adapter.listener = this;
        rvFunctions.setAdapter(adapter);
        // Runtime permission requests exist only from Android M; older versions grant permissions
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionsArrayRecording = new String[2];
            permissionsArrayRecording[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            permissionsArrayRecording[1] = Manifest.permission.CAMERA;

            boolean hasSavePermission = PermissionHelper.checkPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            boolean hasRecordPermission = PermissionHelper.checkPermission(this,
                    Manifest.permission.CAMERA);

            // Both permissions are requested together under code 1 whenever either one is missing;
            // the answer arrives in onRequestPermissionsResult.
            if (!hasSavePermission || !hasRecordPermission) {
                ActivityCompat.requestPermissions(
                        this,
                        permissionsArrayRecording,
                        1
                );
            }
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    protected final void onHomeSelected() {
        // The home action closes this screen instead of navigating up.
        finish();
    }

    @Override
    public final void onItemClick(View view, int position) {
        Intent intent;
        // position is the 1-based row number from ItemClickListener, so case 1 is the first row. A
        // row without an adapter position arrives as 0 and falls to default.
        switch (position){
            case 1:
                startActivity(new Intent(this, ChoseImagesActivity.class));
                finish();
                break;
            case 2:
                // Request code 2 is matched in onActivityResult, which sends the chosen video to
                // trimming.
                startActivityForResult(new Intent(this,
                                ChoseVideoActivity.class),
                        2);
                finish();
                break;
            case 3:
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The capture starts only if some app can handle ACTION_VIDEO_CAPTURE; otherwise
                // the tap does nothing. Its result comes back under code 3.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 3);
                }
                break;
            case 4:
                MediaProjectionManager projectionManager =
                        (MediaProjectionManager) getSystemService(
                                Context.MEDIA_PROJECTION_SERVICE);
                // The system screen-capture consent dialog answers under code 1000, which
                // onActivityResult turns into a RecordService start.
                startActivityForResult(projectionManager.createScreenCaptureIntent(),
                        1000);
                break;
            case 5:
                // The importer receives this activity in both constructor arguments, and the
                // dialog is built from the activity the importer holds.
                GifLinkImporter importer = new GifLinkImporter(this, this);
                // The importer is passed in the slot where case 7 passes this activity, so it
                // receives the entered video link.
                new InputDialog(importer.activity, R.string.enter_video_link, importer);
                break;
            case 6:
                GifImportPresenter presenter = new GifImportPresenter(this, this);
                // Same dialog pattern as case 5, but with a GIF link prompt and GifImportPresenter
                // as the receiver.
                new InputDialog(presenter.activity, R.string.enter_gif_link, presenter);
                break;
            case 7:
                // Links entered here come back through onInput.
                new InputDialog(this, R.string.enter_gif_link, this);
                break;
            case 8:
                intent = new Intent(this, ChoseImagesActivity.class);
                // Uses the same chooser as case 1, but in MODE_MY_GIFS, and home stays open.
                intent.putExtra("type", ChoseImagesActivity.MODE_MY_GIFS);
                startActivity(intent);
                break;
            case 9:
                startActivity(new Intent(this, GiphyActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // result ends true only if grantResults is non-empty and every entry is
        // PERMISSION_GRANTED. For grants [GRANTED, DENIED] the loop breaks at index 1 and leaves
        // it false.
        boolean result = false;
        // An empty array, which Android delivers when the request is interrupted, counts as a
        // refusal.
        if (grantResults.length > 0) {
            int index = 0;
            int length = grantResults.length;

            while (true) {
                if (index >= length) {
                    result = true;
                    break;
                }

                int element = grantResults[index];
                if (element != PackageManager.PERMISSION_GRANTED) {
                    break;
                }

                ++index;
            }
        }

        if (!result) {
            int length = permissions.length;

            // For each denied permission, false from shouldShowRequestPermissionRationale opens
            // app settings; either way the activity finishes.
            for (int index = 0; index < length; ++index) {
                String permission = permissions[index];
                // A denial without a rationale means the user chose not to be asked again, so the
                // only route back is the app details settings screen.
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    this.startActivity(intent);
                    finish();
                    // The toast names the storage and camera permissions the user must enable on
                    // that screen.
                    Toaster.show(this, getString(R.string.enable_storage_and_camera_permission));
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // Cancelled captures fall through with nothing done.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // data carries the recorded video's URI, which AppConfig2 turns into a file path for
            // TrimVideoActivity.
            Uri selectedVideoUri = data.getData();
            String filePath = AppConfig2.getPathFromUri(this, selectedVideoUri);
            intent = new Intent(this, TrimVideoActivity.class);
            intent.putExtra(TrimVideoActivity.EXTRA_PATH, filePath);
            this.startActivity(intent);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            intent = new Intent(this, TrimVideoActivity.class);
            intent.putExtra(TrimVideoActivity.EXTRA_PATH,
                    AppConfig2.getPathFromUri(this,
                            data.getData()));
            startActivityForResult(intent, 100);
        } else if (requestCode == 1000) {
            if (resultCode != RESULT_OK) {
                Toaster.show(this, getString(R.string.screen_cast_permission));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toaster.show(this, getString(R.string.please_enable_draw_overlay));
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent overlayIntent =
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                startActivityForResult(overlayIntent, 1234);
                return;
            } else {
                // RecordService gets both resultCode and the data intent, because a
                // MediaProjection is obtained from that pair.
                intent = new Intent(this, RecordService.class);
                intent.putExtra("resultCode", resultCode);
                intent.putExtra("data", data);
                startService(intent);
            }
        }
    }

    @Override
    public final void onImported(String path) {
        Intent intent = new Intent(this, TrimVideoActivity.class);
        intent.putExtra(TrimVideoActivity.EXTRA_PATH, path);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onFramesReady(ArrayList paths, int delayTime) {
        this.paths = paths;
        this.delayTime = delayTime;
        new ImageLoader(this).load(this,
                (String) paths.get(0));
    }

    @Override
    public final void onSize(int w, int h) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("delayTime", delayTime);
        intent.putExtra("rdWidth", w);
        intent.putExtra("rdHeight", h);
        intent.putExtra("inputID", 3);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onInput(String url) {
        String downloadDir = AppConfig2.
                newDownloadedGifPath(this);
        new LinkDownloader(this, downloadDir, this).download(url);
    }

    @Override
    public final void onDownloaded(String path) {
        // The media scan is posted to the main executor; when it completes, ScanCompletedListener
        // opens ShareActivity with the file.
        TaskExecutors.getInstance().mainExecutor.execute(
                new MediaScanTask(
                        this, path));
    }

    @Override
    public final void onFailed(String msg) {
        // Shows the failure text as a toast; no stored state is changed.
        Toaster.show(this, msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share: {
                // The share chooser opens only when NetworkUtils reports a connection; otherwise
                // the tap does nothing.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "http://play.google.com/store/apps/details?id=com.ixdevo.gif");
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent,
                            getResources().getText(R.string.share_app)));
                }
                break;
            }
            case R.id.more: {
                AppLinks.openMoreApps(this);
                break;
            }
            case R.id.rate: {
                AppLinks.rateApp(this);
                break;
            }
        }
        // Every branch falls through to super, so the returned value comes from the superclass's
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
