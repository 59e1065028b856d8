/*
 * Lets the selected-images strip tell its host that a path was removed from the selection.
 */
package com.ixdevo.gif.ui.input.images;

interface SelectedImagesListener {
    void onImageDeselected(String uri);
}
