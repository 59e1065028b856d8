package com.ixdevo.gif.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixdevo.gif.ui.video.TrimVideoActivity;
import com.ixdevo.gif.util.AppConfig;

/**
 * Opened from the recording notification. It stops the recorder service, opens the recorded file
 * in the trim screen and closes itself.
 */
public class ResultActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopService(new Intent(this, RecordService.class));
        Intent i = new Intent(this, TrimVideoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(TrimVideoActivity.EXTRA_VIDEO_PATH, new AppConfig().getRecordPath(this));
        i.putExtra("from", "ScreenRecord");
        startActivity(i);
        finish();
    }
}
