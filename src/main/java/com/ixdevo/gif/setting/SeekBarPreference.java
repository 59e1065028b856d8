/*
 * Dialog preference that picks an integer between the seekMin and seekMax attributes with a
 * SeekBar and persists it as an int. The bar's progress runs from 0 to max minus min, and minValue
 * is added to it to get the value. The summary shows the value itself, or in mode 0 the width and
 * height scaled by it as a percentage. setResolution replaces those dimensions and resets the
 * value to 100.
 */
package com.ixdevo.gif.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;

public final class SeekBarPreference extends DialogPreference implements
  SeekBar.OnSeekBarChangeListener {

  private final int minValue;
  private final int maxValue;
  private final int defaultValue;
  private Context context;
  /**
   * Is 1 when seekMode is absent; only mode 0 changes how values are shown.
   */
  private int mode;
  private TextView valueText;
  private SeekBar seekBar;
  public int value;
  /**
   * Base dimensions for mode 0 scaling; setResolution replaces both.
   */
  public int width = 480;
  public int height = 480;

  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    TypedArray a = context.obtainStyledAttributes(attrs,
      R.styleable.SeekBarPreference);

    minValue = a.getInteger(R.styleable.SeekBarPreference_seekMin, 0);
    maxValue = a.getInteger(R.styleable.SeekBarPreference_seekMax, 100);
    defaultValue = a.getInteger(R.styleable.SeekBarPreference_seekDefault, 100);
    mode = a.getInteger(R.styleable.SeekBarPreference_seekMode, 1);
    // Read before setSummary so the first summary reflects the stored value, or defaultValue when
    // nothing has been persisted yet.
    value = getPersistedInt(defaultValue);

    CharSequence summary = formatValue(value);
    setSummary(summary);

    a.recycle();
  }

  @Override
  protected final View onCreateDialogView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    View dialogView = inflater.inflate(R.layout.dialog_slider, null);

    // The bar starts from the stored value.
    value = getPersistedInt(defaultValue);

    seekBar = (SeekBar)dialogView.findViewById(R.id.seek_bar);
    // For example, seekMin 10 and seekMax 100 give a bar from 0 to 90, and a stored 50 starts at
    // progress 40.
    seekBar.setMax(maxValue - minValue);
    seekBar.setProgress(value - minValue);
    seekBar.setOnSeekBarChangeListener(this);

    valueText = (TextView)dialogView.findViewById(R.id.current_value);
    valueText.setText(formatValue(value));

    return dialogView;
  }

  @Override
  protected final void onBindView(View view) {
    super.onBindView(view);

    TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
    summaryView.setTextColor(ContextCompat.getColor(context, R.color.colorYellow));
  }

  /* Format the progress value based on the mode. Mode 0 shows the width and
   * height scaled by the value as a percentage. Other modes show the value
   * itself. */
  private String formatValue(int value) {
    String formattedValue;

    switch (mode) {
      case 0:   // scaled width and height
        // Integer division truncates: value 33 with width 480 gives 15840 / 100 = 158.
        int scaledWidth = (width * value) / 100;
        int scaledHeight = (height * value) / 100;
        formattedValue = scaledWidth + "x" + scaledHeight;
        break;
      case 1:
        formattedValue = String.valueOf(value);
        break;
      default:
        formattedValue = String.valueOf(value);
    }

    return formattedValue;
  }

  @Override
  protected final void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      // Only OK commits the value, by adding minValue back to the progress. On cancel, value keeps
      // what onCreateDialogView loaded.
      value = minValue + seekBar.getProgress();
      // The summary changes only together with a persisted value, so the two stay in step.
      if (shouldPersist()) {
        persistInt(value);
        CharSequence summary = formatValue(value);
        setSummary(summary);
      }

      notifyChanged();
    }
  }

  @Override
  public final CharSequence getSummary() {
    // The stored summary is used as a format pattern and filled with the persisted int. A summary
    // with no format specifier, such as 240x240, comes back unchanged.
    return String.format(super.getSummary().toString(), getPersistedInt
      (defaultValue));
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
    // valueText is only set in onCreateDialogView, where this listener is attached. value waits
    // for the dialog's OK.
    valueText.setText(formatValue(minValue + progress));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    // Releasing the thumb below progress 10 snaps it back to 10, so the smallest value that can be
    // committed is minValue + 10. The snap also refreshes the label through onProgressChanged.
    if (seekBar.getProgress() < 10) {
      seekBar.setProgress(10);
    }
  }

  public final void setResolution(int width, int height) {
    this.width = width;
    this.height = height;

    // After new dimensions arrive, the value is reset to 100 and persisted, so in mode 0 the
    // summary shows the full new size, for example 640x360.
    value = 100;
    persistInt(value);
    CharSequence summary = formatValue(value);
    setSummary(summary);
  }
}
