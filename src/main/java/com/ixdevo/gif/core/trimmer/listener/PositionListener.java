/*
 * Receives each new playback position as an int.
 */
package com.ixdevo.gif.core.trimmer.listener;

public interface PositionListener {
  void onPositionChanged(int position);
}
