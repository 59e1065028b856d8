/*
 * Robolectric tests of ChoseVideoActivity's video grid. Each test writes MP4 files of a chosen
 * length and modification time to external storage, builds the screen, and reads row texts back to
 * check duration labels, folder order, folder filtering and the round trip through
 * TrimVideoActivity. The texts helper waits until a list shows the expected number of rows with no
 * adapter updates pending, so reloads have finished before anything is read.
 */
package com.ixdevo.gif.ui.input.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.phone.MediaStoreStandIn;
import com.ixdevo.gif.phone.Mp4;
import com.ixdevo.gif.ui.video.TrimVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoseVideoActivityTest {

    /** An MP4 that states its length. */
    private static String mp4(String path, int durationMs, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Writes a 160x120 MP4 of the given length; the modification time set after writing
        // decides which video and folder count as newest.
        Mp4.write(file, 160, 120, durationMs);
        file.setLastModified(modified);
        return file.getPath();
    }

    private static List<String> texts(ChoseVideoActivity activity, int list, int count, int id) throws InterruptedException {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        // Waits at most about five seconds. On timeout, the rows present are read anyway, and the
        // caller's equality check reports the difference.
        for (int i = 0; i < 500 && (rows.getChildCount() != count || rows.hasPendingAdapterUpdates()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void gridShowsTheNewestFoldersDurations_aFolderTapFilters_aTapOpensTheTrimmerWhoseBackReturnsToThatFolder() throws Exception {
        // Movies/clip.mp4 has the largest timestamp, so Movies is listed first and its clip is the
        // only row at start. Durations show as m:ss or h:mm:ss: 65 000 ms is 1:05, and 3 661 000
        // ms, one hour, one minute and one second, is 1:01:01.
        mp4("Movies/clip.mp4", 65_000, 3000_000);
        String hour = mp4("DCIM/Camera/hour.mp4", 3_661_000, 2000_000);
        mp4("DCIM/Camera/short.mp4", 5_000, 1000_000);
        MediaStoreStandIn.install();

        ChoseVideoActivity activity = Robolectric.buildActivity(ChoseVideoActivity.class).setup().get();
        assertEquals(List.of("1:05"), texts(activity, R.id.rv_images, 1, R.id.tv_duration));
        assertEquals(List.of("Movies", "Camera"), texts(activity, R.id.rv_folder, 2, R.id.tv));
        ((RecyclerView) activity.findViewById(R.id.rv_folder)).getChildAt(1).performClick();
        assertEquals(List.of("1:01:01", "0:05"), texts(activity, R.id.rv_images, 2, R.id.tv_duration));
        ((RecyclerView) activity.findViewById(R.id.rv_images)).getChildAt(0).performClick();

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(hour, trim.getStringExtra(TrimVideoActivity.EXTRA_VIDEO_PATH));
        // The folder name goes along so that back from the trimmer can return to it.
        assertEquals("Camera", trim.getStringExtra("folder"));
        assertTrue(activity.isFinishing());

        ActivityController<TrimVideoActivity> trimmer = Robolectric.buildActivity(TrimVideoActivity.class, trim).setup();
        trimmer.get().onBackPressed();
        Intent back = shadowOf(trimmer.get()).getNextStartedActivity();
        assertTrue(trimmer.get().isFinishing());
        // The trimmer is destroyed before the chooser is rebuilt from the back intent.
        trimmer.destroy();
        assertEquals(ChoseVideoActivity.class.getName(), back.getComponent().getClassName());
        // Built from the back intent, the new screen opens on Camera rather than on the newest
        // folder, Movies.
        ChoseVideoActivity again = Robolectric.buildActivity(ChoseVideoActivity.class, back).setup().get();
        assertEquals(List.of("1:01:01", "0:05"), texts(again, R.id.rv_images, 2, R.id.tv_duration));
    }

    /** A reload that empties the shown folder empties the grid; away from the screen and back, the grid keeps its video. */
    @Test
    public void aReloadThatEmptiesTheFolderEmptiesTheGrid_backOnTheScreenTheGridKeepsItsVideo() throws Exception {
        String clip = mp4("Movies/clip.mp4", 5_000, 2000_000);
        String other = mp4("DCIM/other.mp4", 65_000, 1000_000);
        MediaStoreStandIn.install();
        ActivityController<ChoseVideoActivity> screen = Robolectric.buildActivity(ChoseVideoActivity.class).setup();
        ChoseVideoActivity activity = screen.get();
        assertEquals(List.of("0:05"), texts(activity, R.id.rv_images, 1, R.id.tv_duration));
        // Deleting the shown folder's only video and notifying the video content URI makes the
        // screen reload.
        new File(clip).delete();
        activity.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        assertEquals(List.of(), texts(activity, R.id.rv_images, 0, R.id.tv_duration));
        assertEquals(List.of("DCIM"), texts(activity, R.id.rv_folder, 1, R.id.tv));
        ((RecyclerView) activity.findViewById(R.id.rv_folder)).getChildAt(0).performClick();
        assertEquals(List.of("1:05"), texts(activity, R.id.rv_images, 1, R.id.tv_duration));

        // A trip through the lifecycle must keep DCIM selected and its one video shown.
        screen.pause().stop().restart().start().resume();
        assertEquals(List.of("DCIM"), texts(activity, R.id.rv_folder, 1, R.id.tv));
        assertEquals(List.of("1:05"), texts(activity, R.id.rv_images, 1, R.id.tv_duration));
        ((RecyclerView) activity.findViewById(R.id.rv_images)).getChildAt(0).performClick();
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getStringExtra(TrimVideoActivity.EXTRA_VIDEO_PATH));
    }
}
