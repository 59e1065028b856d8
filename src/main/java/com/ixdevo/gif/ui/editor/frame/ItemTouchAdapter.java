/*
 * Position-based edits that FrameTouchCallback asks of the list it drives.
 */
package com.ixdevo.gif.ui.editor.frame;

interface ItemTouchAdapter {

    void removeItem(int position);

    boolean moveItem(int oldPosition, int newPosition);
}
