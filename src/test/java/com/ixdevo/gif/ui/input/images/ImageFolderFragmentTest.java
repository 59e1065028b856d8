package com.ixdevo.gif.ui.input.images;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.phone.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageFolderFragmentTest {

    /** Hosts the folder list in ChoseImagesActivity's layout, as that activity does (it joins the build with the editor). */
    public static class Host extends AppCompatActivity implements FolderCallback {
        final List<String> chosen = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chose_images);
            getSupportFragmentManager().beginTransaction().add(R.id.folder_container,
                    ImageFolderFragment.newInstance(getIntent().getBooleanExtra("gif", false))).commit();
        }

        @Override
        public void onFolderSelected(String folder) {
            chosen.add(folder);
        }

        @Override
        public void onFolderReady() {
        }
    }

    private static RecyclerView folders(Host host, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_folder);
        for (int i = 0; i < 500 && list.getChildCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    private static String row(RecyclerView list, int i) {
        View marker = list.getChildAt(i).findViewById(R.id.v_conner);
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv)).getText() + (marker.getVisibility() == View.VISIBLE ? "*" : "");
    }

    @Test
    public void listsTheFoldersOfThePhonesImagesNewestFirstAndOnlyGifFoldersInMyGifs() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        ImageProcessTaskTest.still(new File(storage, "Pictures/old.png"), 8, 8, 0xFF0000FF).setLastModified(1000_000);
        ImageProcessTaskTest.gif(new File(storage, "GIFs/made.gif"), 8, 8, 100, 0xFF00FF00).setLastModified(2000_000);
        ImageProcessTaskTest.still(new File(storage, "DCIM/Camera/new.jpg"), 8, 8, 0xFFFF0000).setLastModified(3000_000);
        MediaStoreStandIn.install();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = folders(host, 3);
        assertEquals(List.of("Camera*", "GIFs", "Pictures"), List.of(row(list, 0), row(list, 1), row(list, 2)));
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Pictures"), host.chosen);
        assertEquals(List.of("Camera", "GIFs", "Pictures*"), List.of(row(list, 0), row(list, 1), row(list, 2)));

        Host myGifs = Robolectric.buildActivity(Host.class, new Intent().putExtra("gif", true)).setup().get();
        assertEquals("GIFs*", row(folders(myGifs, 1), 0));
    }
}
