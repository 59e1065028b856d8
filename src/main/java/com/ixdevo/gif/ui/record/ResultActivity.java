package com.ixdevo.gif.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the recording notification. It stops the recorder service, which opens the recorded
 * file in the trim screen, and closes itself.
 */
public class ResultActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RecordService opens the recording in the trim screen as it stops.
        stopService(new Intent(this, RecordService.class));
        finish();
    }
}
