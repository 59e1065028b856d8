/*
 * Shows the GIF named by the intent and offers sharing and uploading. gifPath is read once and
 * serves the player, ShareHelper and UploadTask, which reads it from this activity. The animation
 * runs from onCreate until onDestroy stops it.
 */
package com.ixdevo.gif.ui.share;

import android.os.Bundle;
import android.view.View;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.cpp.GifView;
import com.ixdevo.gif.helper.ShareHelper;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.util.NetworkUtils;
import com.ixdevo.gif.util.Toaster;

/**
 * Plays the GIF at "gifPath", shares it, or uploads it to Giphy. Up answers RESULT_OK (the editor then
 * goes home); back leaves RESULT_CANCELED.
 */
public final class ShareActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Package-private so that UploadTask can read it.
     */
    String gifPath;
    private GifView gifView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.share));
        gifPath = getIntent().getStringExtra("gifPath");
        gifView = (GifView) findViewById(R.id.gif_view);
        gifView.setPath(gifPath);
        gifView.startAnimation();
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_upload).setOnClickListener(this);
    }

    @Override
    protected void onHomeSelected() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The animation started in onCreate ends here.
        gifView.stopAnimation();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_share) {
            new ShareHelper().share(this, gifPath, false);
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.show(this, getString(R.string.network_not_connect));
        } else {
            new UploadTask(this).execute();
        }
    }
}
