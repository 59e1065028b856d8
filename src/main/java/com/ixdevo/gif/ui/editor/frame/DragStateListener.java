/*
 * Hooks that a frame cell gets when a drag on it begins and ends.
 */
package com.ixdevo.gif.ui.editor.frame;

interface DragStateListener {
    void onDragStart();

    void onDragEnd();
}
