package com.ixdevo.gif.ui.input.images;

import java.util.ArrayList;

public interface ImagePickCallback {
  /**
   * Called from SortAndFinishTask with the sorted result paths and the owner's frameDelay.
   */
  void onImagesPicked(ArrayList<String> paths, int delayTime);
}
