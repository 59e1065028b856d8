package com.ixdevo.gif.dialog;

/**
 * Hears SpeedDialog: the speed shown while the bar moves, and the speed chosen with OK.
 */
public interface SpeedChangeListener {
    void onSpeedChanged(float speed);

    void onSpeedPreview(float speed);
}
