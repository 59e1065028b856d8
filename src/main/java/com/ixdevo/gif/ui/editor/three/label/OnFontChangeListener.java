/*
 * Callback from FontAdapter's click handler with the chosen font's asset file name.
 */
package com.ixdevo.gif.ui.editor.three.label;

interface OnFontChangeListener {
    void onFontChanged(String font);
}
