/*
 * When the projection stops, clears it first so stopCapture only releases the virtual display and
 * does not stop the projection again.
 */
package com.ixdevo.gif.ui.record;

import android.media.projection.MediaProjection;

final class ProjectionStopCallback extends MediaProjection.Callback {
    final ScreenRecorder recorder;

    ProjectionStopCallback(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override public final void onStop() {
        recorder.projection = null;
        recorder.stopCapture();
    }
}
