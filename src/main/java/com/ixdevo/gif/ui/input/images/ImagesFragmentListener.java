/*
 * Host callbacks: one for a tapped image path, one for a load that found images.
 */
package com.ixdevo.gif.ui.input.images;

interface ImagesFragmentListener {
  void onImageSelected(String path);

  void onImagesLoaded();
}
