package com.ixdevo.gif.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.trimmer.VideoTrimmer;
import com.ixdevo.gif.ui.editor.EditorActivity;
import com.ixdevo.gif.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoActivityTest {
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void theEditorsBackReopensItsVideoAndRange_aFileThatIsNotAVideoShowsTheMessageAndFinishes() throws Exception {
        File video = new File(cache, "notes.mp4");
        try (FileWriter out = new FileWriter(video)) {
            out.write("not a video");
        }
        File frame = new File(cache, "frame.jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putStringArrayListExtra("paths", new ArrayList<>(List.of(frame.getPath())))
                .putExtra("rdWidth", 40).putExtra("rdHeight", 20).putExtra("inputID", 2)
                .putExtra("start", 1000).putExtra("end", 4000).putExtra("path_video", video.getPath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        editor.onBackPressed();
        ActivityController<TrimVideoActivity> controller =
                Robolectric.buildActivity(TrimVideoActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        TrimVideoActivity activity = controller.get();
        VideoTrimmer trimmer = (VideoTrimmer) activity.findViewById(R.id.trimmer);
        assertEquals(video.getPath(), trimmer.getMediaPlayer().path);
        assertEquals(1000, trimmer.currentStart);
        assertEquals(4000, trimmer.currentEnd);

        // the phone hands the video view its surface once it is drawn
        TextureView view = (TextureView) activity.findViewById(R.id.surface_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.can_not_play_video), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void aVideoImportedByLinkOpensFromHomeAndBackGoesHome() {
        String path = new File(cache, "clip.mp4").getPath();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onImported(path);
        ActivityController<TrimVideoActivity> controller =
                Robolectric.buildActivity(TrimVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        TrimVideoActivity activity = controller.get();
        assertEquals(path, ((VideoTrimmer) activity.findViewById(R.id.trimmer)).getMediaPlayer().path);
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}
