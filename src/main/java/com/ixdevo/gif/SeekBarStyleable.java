package com.ixdevo.gif;

/**
 * The attributes of a SeekBarPreference: 0 default, 1 max, 2 min, 3 mode.
 */
public final class SeekBarStyleable {
  public static final int[] SeekBarPreference = R.styleable.SeekBarPreference;
}
