/*
 * Walks videos from home's rows into the editor through TrimVideoActivity. Row 2 picks from the
 * device's video list, row 3 takes the camera's answer and row 5 downloads a link; an import opens
 * the trim screen directly. homeRow and nextToEditor are shared helpers, also called by
 * RecordTest, so the paths that reach the editor end in the same trim-then-next step. Each of them
 * checks the frame count as the range length over 100 ms. Videos are written with Mp4.write
 * (width, height, length in ms), and MediaStoreStandIn.install is called before any screen that
 * queries the media store.
 */
package com.ixdevo.gif.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.trimmer.VideoTrimmer;
import com.ixdevo.gif.phone.MediaStoreStandIn;
import com.ixdevo.gif.phone.Mp4;
import com.ixdevo.gif.phone.SystemApps;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.editor.EditorTest;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.input.videos.ChoseVideoActivity;
import com.ixdevo.gif.web.GiphyWeb;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Videos reach the editor from home through the trim screen, on the phone's video stand-ins: an MP4 whose boxes give
 * its picture size and length opens, plays and is captured as plain frames.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static so that homeRow and nextToEditor, both static, can reach it.
     */
    private static final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's cache directory; the camera test writes its recording here and expects the trim
     * screen to get a path under DCIM/Camera instead.
     */
    private final File cache = app.getCacheDir();

    /** Home with its permissions granted, after clicking the numbered row. */
    public static HomeActivity homeRow(int number) {
        // Granted before home is built, so the row clicks below run with these permissions in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the list of rows bind its children before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = home.findViewById(R.id.rv_functions);
        // Rows are numbered from 1 and children from 0, so row 2 is child 1.
        rows.getChildAt(number - 1).findViewById(R.id.item_parent).performClick();
        // A second idle runs whatever the click posted, such as starting an activity or showing a
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The trim screen that the intent opens, once the phone plays its video: the end moved back by clicks of -0.1s,
     * then Next. Returns the editor's intent, once every frame is saved.
     */
    public static Intent nextToEditor(Intent trim, int endSteps) throws Exception {
        ActivityController<TrimVideoActivity> controller = Robolectric.buildActivity(TrimVideoActivity.class, trim).setup();
        TrimVideoActivity activity = controller.get();
        VideoTrimmer trimmer = activity.findViewById(R.id.trimmer);
        // Next is pressed only once the trimmer knows the video's end and the player's position
        // has moved past 0.
        GiphyWeb.waitFor(() -> trimmer.endMs > 0 && trimmer.getMediaPlayer().positionUs > 0);
        for (int i = 0; i < endSteps; i++) {
            // Each click moves the end back by 0.1 s: ten clicks on a 3000 ms video leave 3000 -
            // 10 * 100 = 2000 ms.
            trimmer.findViewById(R.id.bt_right_minus).performClick();
        }
        shadowOf(activity).clickMenuItem(R.id.next);
        // The controller is destroyed only after the activity finishes, and the editor start is
        // then read from the activity's shadow.
        GiphyWeb.waitFor(activity::isFinishing);
        controller.destroy();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** Row 2: the end moved to 2 s of a 3 s video; a frame each 100 ms of the range, at the video's size. */
    @Test
    public void galleryVideoToTheEditorAndBackToItsRange() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // 160x120 pixels, 3000 ms long.
        Mp4.write(video, 160, 120, 3000);
        MediaStoreStandIn.install();
        HomeActivity home = homeRow(2);
        ChoseVideoActivity chooser = Robolectric.buildActivity(ChoseVideoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.rv_images);
        // The grid lists the one video found, and a click on it opens the trim screen.
        GiphyWeb.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();

        Intent edit = nextToEditor(shadowOf(chooser).getNextStartedActivity(), 10);
        ArrayList<String> frames = edit.getStringArrayListExtra("paths");
        // End at 2000 ms from start 0 gives 2000 / 100 = 20 frames.
        assertEquals(2000 / 100, frames.size());
        Bitmap frame = BitmapFactory.decodeFile(frames.get(0));
        assertEquals(160, frame.getWidth());
        assertEquals(120, frame.getHeight());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        // The editor exports one frame for each saved path.
        assertEquals(frames.size(), EditorTest.export(editor).frameNum());

        // Back from the editor reopens the trim screen on the same file, with the 0 to 2000 ms
        // range kept.
        editor.onBackPressed();
        ActivityController<TrimVideoActivity> again = Robolectric.buildActivity(TrimVideoActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        VideoTrimmer trimmer = again.get().findViewById(R.id.trimmer);
        GiphyWeb.waitFor(() -> trimmer.endMs > 0);
        assertEquals(video.getPath(), trimmer.getMediaPlayer().path);
        assertEquals(0, trimmer.startMs);
        assertEquals(2000, trimmer.endMs);
        again.destroy();
    }

    /** Row 3: the phone's camera answers with the video it recorded, in its storage. */
    @Test
    public void cameraVideoToTheEditor() throws Exception {
        File recorded = new File(cache, "VID_1.mp4");
        Mp4.write(recorded, 160, 120, 2000);
        MediaStoreStandIn.install();
        // The camera answers with this file, and home must then give the trim screen a path under
        // DCIM/Camera on external storage, not the cache path.
        SystemApps.installCamera(app, recorded);
        HomeActivity home = homeRow(3);
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ActivityResult answer = SystemApps.answer(home, asked.intent);
        shadowOf(home).receiveResult(asked.intent, answer.getResultCode(), answer.getResultData());
        Intent trim = shadowOf(home).getNextStartedActivity();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/VID_1.mp4").getPath(),
                trim.getStringExtra(TrimVideoActivity.EXTRA_VIDEO_PATH));
        // A 2000 ms video with the end untouched gives 20 frames.
        assertEquals(2000 / 100, nextToEditor(trim, 0).getStringArrayListExtra("paths").size());
    }

    /** Row 5: a link to an MP4 on the web is downloaded, then trimmed. */
    @Test
    public void videoLinkToTheEditor() throws Exception {
        Mp4.write(new File(folder.getRoot(), "clip.mp4"), 160, 120, 1500);
        HttpServer server = GiphyWeb.start(folder.getRoot());
        try {
            HomeActivity home = homeRow(5);
            // The row opens a dialog whose custom frame holds the text field as its first child.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("http://videos.example/clip.mp4");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download finishes some time after the click, so the test waits for home's next
            // start. peek leaves it queued for the read below.
            GiphyWeb.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            // 1500 ms gives 15 frames.
            assertEquals(1500 / 100, nextToEditor(shadowOf(home).getNextStartedActivity(), 0)
                    .getStringArrayListExtra("paths").size());
        } finally {
            GiphyWeb.stop(server);
        }
    }

    /**
     * Back from the trim screen opens the list on the video's folder; every folder is listed, also one whose video
     * comes later.
     */
    @Test
    public void backToTheVideoListKeepsTheFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Two folders with one video each; the chooser opens on one of them, so its grid shows one
        // child.
        new File(storage, "Movies").mkdirs();
        new File(storage, "DCIM").mkdirs();
        Mp4.write(new File(storage, "Movies/a.mp4"), 160, 120, 1000);
        Mp4.write(new File(storage, "DCIM/b.mp4"), 160, 120, 1000);
        MediaStoreStandIn.install();
        ChoseVideoActivity chooser = Robolectric.buildActivity(ChoseVideoActivity.class,
                shadowOf(homeRow(2)).getNextStartedActivity()).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.rv_images);
        GiphyWeb.waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        // Back from the trim screen starts the chooser again.
        trim.onBackPressed();

        ChoseVideoActivity again = Robolectric.buildActivity(ChoseVideoActivity.class,
                shadowOf(trim).getNextStartedActivity()).setup().get();
        RecyclerView folders = again.findViewById(R.id.rv_folder);
        // The two existing folders are listed first.
        GiphyWeb.waitFor(() -> folders.getChildCount() == 2);
        new File(storage, "Download").mkdirs();
        Mp4.write(new File(storage, "Download/c.mp4"), 160, 120, 1000);
        // A change notice on the video content Uri makes the open list reload, and the new
        // Download folder brings it to 3.
        app.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        GiphyWeb.waitFor(() -> folders.getChildCount() == 3);
        assertEquals(3, folders.getChildCount());
    }

    /** A file that is not a video: the message, then the list it came from. */
    @Test
    public void aFileThatIsNotAVideoShowsTheMessageAndGoesBack() throws Exception {
        File video = new File(cache, "notes.mp4");
        // Text under an .mp4 name, so only the contents show it is not a video.
        try (FileWriter out = new FileWriter(video)) {
            out.write("not a video");
        }
        // The test checks that the folder extra is handed on unchanged to the chooser it goes back
        // to.
        ActivityController<TrimVideoActivity> controller = Robolectric.buildActivity(TrimVideoActivity.class,
                new Intent().putExtra(TrimVideoActivity.EXTRA_VIDEO_PATH, video.getPath())
                        .putExtra("folder", cache.getPath())).setup();
        // The failure shows only after setup, so the test waits for the activity to finish.
        GiphyWeb.waitFor(controller.get()::isFinishing);
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.can_not_play_video), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChoseVideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(cache.getPath(), back.getStringExtra("folder"));
        controller.destroy();
    }

    @Test
    public void aVideoImportedByLinkOpensFromHomeAndBackGoesHome() {
        // The file is never written; only the path handed to the trimmer's player is checked.
        String path = new File(cache, "clip.mp4").getPath();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onImported(path);
        ActivityController<TrimVideoActivity> controller =
                Robolectric.buildActivity(TrimVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TrimVideoActivity activity = controller.get();
        assertEquals(path, ((VideoTrimmer) activity.findViewById(R.id.trimmer)).getMediaPlayer().path);
        // Back from a video opened by onImported starts home rather than the video list, and
        // finishes.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
