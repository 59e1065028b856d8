/*
 * Holds one image path with its index, sample size, height and scale for the owning task.
 */
package com.ixdevo.gif.ui.input.images;

final class ImageEntry {
  final ImageProcessTask owner;
  int sampleSize;
  int height;
  float scale;
  String path;
  int index;

  ImageEntry(ImageProcessTask owner, String path) {
    this.owner = owner;
    this.path = path;
  }
}
