/*
 * Ends the service when MediaRecorder reports the maximum duration, 15 seconds as set in
 * StartRecordingRunnable; the service's onDestroy then opens the file in the trim screen. Other
 * info codes are ignored.
 */
package com.ixdevo.gif.ui.record;

import android.content.Intent;
import android.media.MediaRecorder;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final ScreenRecorder recorder;

    RecorderInfoListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override public final void onInfo(MediaRecorder mr, int what, int extra) {
        if(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
            Intent serviceIntent = new Intent(recorder.context, RecordService.class);
            recorder.context.stopService(serviceIntent);
        }
    }
}
