/*
 * Callback that receives the drawable resource id of the chosen frame, or 0 for the first row.
 */
package com.ixdevo.gif.ui.editor.three.frame;

public interface FrameSelectListener
{
    void onFrameSelected(int imageID);
}
