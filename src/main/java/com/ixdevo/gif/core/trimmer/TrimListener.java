/*
 * Receives error messages and trim range changes, given as start and end values.
 */
package com.ixdevo.gif.core.trimmer;

public interface TrimListener {
  void onError(String errMsg);

  void onRangeChanged(int startMs, int endMs);
}
