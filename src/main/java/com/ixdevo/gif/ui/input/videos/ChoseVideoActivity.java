/*
 * Hosts a folder list and a video grid and connects them. Choosing a folder filters the grid.
 * Picking a video starts the trim screen with the video path and the current folder, then closes
 * this screen. A "folder" extra on the starting intent is applied again once the folder list has
 * built its view.
 */
package com.ixdevo.gif.ui.input.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.ui.home.HomeActivity;
import com.ixdevo.gif.ui.video.TrimVideoActivity;

public class ChoseVideoActivity extends BasicActivity implements VideoFolderListener, VideoPickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chose_video);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.chose_video_title));
        // Both fragments are added in one transaction, into the containers that getFolderFragment
        // and onFolderSelected look them up by.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.folder_container, new VideoFolderFragment());
        transaction.add(R.id.videos_container, new VideoGridFragment());
        transaction.commit();
    }

    @Override
    protected final void onHomeSelected() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public final void onVideoPicked(String path) {
        Intent intent = new Intent(this, TrimVideoActivity.class);
        intent.putExtra(TrimVideoActivity.EXTRA_VIDEO_PATH, path);
        // The current folder is sent under "folder", the same key restoreSelectedFolder reads from
        // this activity's own intent.
        intent.putExtra("folder", getFolderFragment().folderAdapter.selectedFolder);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the trim screen does not
        // return here.
        finish();
    }

    @Override
    public final void onFolderSelected(String folder) {
        ((VideoGridFragment) getSupportFragmentManager().findFragmentById(R.id.videos_container)).filterByFolder(folder);
    }

    @Override
    public final void restoreSelectedFolder() {
        // Called by the folder fragment from its onViewCreated; the extra is null when the screen
        // was opened without one, and then nothing is restored.
        String folder = getIntent().getStringExtra("folder");
        if (folder != null) {
            getFolderFragment().selectFolder(folder);
        }
    }

    private VideoFolderFragment getFolderFragment() {
        return (VideoFolderFragment) getSupportFragmentManager().findFragmentById(R.id.folder_container);
    }
}
