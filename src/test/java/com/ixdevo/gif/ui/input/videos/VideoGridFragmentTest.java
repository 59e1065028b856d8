package com.ixdevo.gif.ui.input.videos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.phone.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoGridFragmentTest {

    /** Does what ChoseVideoActivity does (it joins the build with TrimVideoActivity), keeping the picked path. */
    public static class Host extends AppCompatActivity implements VideoFolderListener, VideoPickListener {
        String picked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chose_video);
            getSupportFragmentManager().beginTransaction().add(R.id.folder_container, new VideoFolderFragment())
                    .add(R.id.videos_container, new VideoGridFragment()).commit();
        }

        @Override
        public void onFolderSelected(String folder) {
            ((VideoGridFragment) getSupportFragmentManager().findFragmentById(R.id.videos_container)).filterByFolder(folder);
        }

        @Override
        public void restoreSelectedFolder() {
        }

        @Override
        public void onVideoPicked(String path) {
            picked = path;
        }
    }

    /** An MP4 holding only the movie header that states its length. */
    private static String mp4(String path, int durationMs, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        ByteBuffer box = ByteBuffer.allocate(16 + 8 + 108);
        box.putInt(16).put("ftypisom".getBytes()).putInt(0);
        box.putInt(8 + 108).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        box.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        Files.write(file.toPath(), box.array());
        file.setLastModified(modified);
        return file.getPath();
    }

    private static List<String> durations(RecyclerView grid, int count) throws InterruptedException {
        for (int i = 0; i < 500 && grid.getChildCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_duration)).getText().toString());
        }
        return texts;
    }

    @Test
    public void gridShowsTheNewestFoldersVideosWithDurationsAndFiltersByTheTappedFolder() throws Exception {
        mp4("Movies/clip.mp4", 65_000, 3000_000);
        String hour = mp4("DCIM/Camera/hour.mp4", 3_661_000, 2000_000);
        mp4("DCIM/Camera/short.mp4", 5_000, 1000_000);
        MediaStoreStandIn.install();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.rv_images);
        assertEquals(List.of("1:05"), durations(grid, 1));

        RecyclerView folders = (RecyclerView) host.findViewById(R.id.rv_folder);
        assertEquals("Camera", ((TextView) folders.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        folders.getChildAt(1).performClick();
        assertEquals(List.of("1:01:01", "0:05"), durations(grid, 2));
        grid.getChildAt(0).performClick();
        assertEquals(hour, host.picked);
    }
}
