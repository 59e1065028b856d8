/*
 * Lets the user pick a sticker in three stages. StickerLoadTask loads the groups first,
 * StickerLoader then lists the stickers of the selected group, and tapping a sticker downloads it
 * with GifDownloadTask. The activity is the listener for all three stages, so each one calls back
 * into it. A picked file path goes back to the caller with result code 108, together with the
 * edit_mode flag from the starting intent. With no network at start nothing is loaded and both
 * lists stay empty.
 */
package com.ixdevo.gif.ui.editor.three.gifsticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.view.GridSpacingItemDecoration;
import com.ixdevo.gif.view.HorizontalSpacingDecoration;

import java.util.ArrayList;

public class GifStickerActivity extends BasicActivity
   implements
        StickerPickListener,
        StickerLoadListener,
        StickerListLoadListener
{
    private StickerDetailAdapter stickerAdapter;
    private GridLayoutManager stickerLayoutManager;
    private RecyclerView stickerView;
    private StickerGroupAdapter groupAdapter;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_gif_sticker);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.sticker_activity_title));
        // Kept only so it can be echoed back in the result intent.
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        StickerLoadContext stickerLoadContext = new StickerLoadContext(this,this);
        if(NetworkUtils.isNetworkAvailable(stickerLoadContext.activity))
        {
            (new StickerLoadTask(stickerLoadContext)).execute(new Void[0]);
        }
    }

    @Override
    protected final void onHomeSelected()
    {
        onBackPressed();
    }

    @Override
    public final void onGroupsLoaded(ArrayList groups)
    {
        RecyclerView recycleView = (RecyclerView)findViewById(R.id.rv_group);
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleView.addItemDecoration(new HorizontalSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dp_2)));
        groupAdapter = new StickerGroupAdapter(groups, this, this);
        recycleView.setAdapter(groupAdapter);
        // Starts on the group saved in preferences by an earlier tap, or 0 if none was saved, and
        // lists its stickers at once.
        int position = groupAdapter.selectedPosition;
        String groupJson = groupAdapter.getGroupJson(position);
        String groupBaseUrl = groupAdapter.getGroupBaseUrl(position);
        (new StickerLoader(this, this)).loadStickers(groupJson, groupBaseUrl);
    }

    @Override
    public final void onItemClick(View view, int position)
    {
        // Both adapters report clicks here, and the view id tells a group row from a sticker cell.
        if(view.getId() == R.id.item_group)
        {
            // A newly chosen group is stored in preferences and both the old and the new row are
            // rebound. Tapping the current group skips this step but still reloads its stickers.
            if(position != groupAdapter.savedPosition)
            {
                groupAdapter.selectedPosition = position;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(groupAdapter.activity).edit();
                editor.putInt("position", position);
                editor.apply();
                groupAdapter.notifyItemChanged(groupAdapter.savedPosition);
                groupAdapter.notifyItemChanged(position);
                groupAdapter.savedPosition = position;
            }
            String groupJson = groupAdapter.getGroupJson(position);
            String groupBaseUrl = groupAdapter.getGroupBaseUrl(position);
            (new StickerLoader(this, this)).loadStickers(groupJson, groupBaseUrl);
        } else
        {
            // Sticker items are strings passed to the download task as its URL. On success
            // onStickerPicked follows.
            String sticker = (String)stickerAdapter.items.get(position);
            DownloadParams downloadParams = new DownloadParams(this, this);
            (new GifDownloadTask(downloadParams)).execute(new String[] {
                sticker
            });
        }
    }

    @Override
    public final void onStickersLoaded(ArrayList stickerArray)
    {
        // The grid is built only for the first result. Later results, which come from switching
        // groups, replace the items in the same list and scroll back to the top.
        if (stickerView == null)
        {
            stickerView = (RecyclerView) findViewById(R.id.rv_sticker);
            stickerView.setHasFixedSize(true);
            // Three columns, matching StickerDetailHolder, which makes each cell a third of the
            // screen width.
            stickerLayoutManager = new GridLayoutManager(this, 3);
            stickerView.setLayoutManager(stickerLayoutManager);
            stickerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_2) , 3));
            stickerAdapter = new StickerDetailAdapter(stickerArray, this, this);
            stickerView.setAdapter(stickerAdapter);
            return;
        } else
        {
            stickerLayoutManager.scrollToPosition(0);
            stickerAdapter.items.clear();
            stickerAdapter.items.addAll(stickerArray);
            stickerAdapter.notifyDataSetChanged();
            return;
        }
    }

    @Override
    public final void onStickerPicked(String path)
    {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("edit_mode", editMode);
        setResult(108, intent);
        finish();
    }

    @Override
    public final void onError(String message)
    {
        // All three listener interfaces share this method, so errors from group loading, sticker
        // listing and downloading all become a toast.
        Toaster.show(this, message);
    }
}
