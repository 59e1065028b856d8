/*
 * Callback from ColorAdapter's click handler with the chosen color resource id.
 */
package com.ixdevo.gif.ui.editor.three.label;

interface OnColorChangeListener {
    void onColorChanged(int color);
}
