/*
 * Receives from SizeCalcTask either the fitted on-screen size or a failure message.
 */
package com.ixdevo.gif.core.trimmer;

public interface SizeListener {
    void onSize(int width, int height);
    void onFailed(String message);
}
