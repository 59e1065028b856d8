/*
 * Callbacks the overlay uses to start a recording or end the service.
 */
package com.ixdevo.gif.ui.record;

public interface OverlayListener {
    void startRecording();
    void shutdown();
}
