/*
 * Receives press, value-change and release events for a range bar thumb, identified by index 0 or
 * 1.
 */
package com.ixdevo.gif.core.trimmer.listener;

public interface ThumbListener {
  void onThumbDown(int index);

  void onValueChanged(int index, float value);

  void onThumbUp(int index);
}
