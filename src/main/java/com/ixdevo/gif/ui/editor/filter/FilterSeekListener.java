/*
 * Turns slider moves on a filter's option rows into a rebuilt filter. While a thumb moves, only
 * that row's label follows the 0..100 progress. When the touch ends, every visible row is mapped
 * back into its option range. The filter chosen by the fragment's filterIndex is then built again
 * from those values and sent through FilterFragment.sendEffect. Each row has its own listener, but
 * each listener reads all rows through the shared fragment, so any release resends the full set of
 * options.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.core.effect.filter.FilterEffect;
import com.ixdevo.gif.core.effect.filter.color.BrightnessFilter;
import com.ixdevo.gif.core.effect.filter.color.ColorInvertFilter;
import com.ixdevo.gif.core.effect.filter.color.ColorMatrixFilter;
import com.ixdevo.gif.core.effect.filter.color.ContrastFilter;
import com.ixdevo.gif.core.effect.filter.color.ExposureFilter;
import com.ixdevo.gif.core.effect.filter.color.FalseColorFilter;
import com.ixdevo.gif.core.effect.filter.color.GrayscaleFilter;
import com.ixdevo.gif.core.effect.filter.color.HighlightShadowFilter;
import com.ixdevo.gif.core.effect.filter.color.HueFilter;
import com.ixdevo.gif.core.effect.filter.color.MonochromeFilter;
import com.ixdevo.gif.core.effect.filter.color.OpacityFilter;
import com.ixdevo.gif.core.effect.filter.color.RgbFilter;
import com.ixdevo.gif.core.effect.filter.color.SaturationFilter;
import com.ixdevo.gif.core.effect.filter.color.SepiaFilter;
import com.ixdevo.gif.core.effect.filter.morphology.BlurFilter;
import com.ixdevo.gif.core.effect.filter.morphology.ClosingFilter;
import com.ixdevo.gif.core.effect.morphology.DilationFilter;
import com.ixdevo.gif.core.effect.morphology.DilationRGBFilter;
import com.ixdevo.gif.core.effect.filter.morphology.ErosionFilter;
import com.ixdevo.gif.core.effect.filter.morphology.OpeningFilter;
import com.ixdevo.gif.core.effect.filter.stylize.BulgeFilter;
import com.ixdevo.gif.core.effect.filter.stylize.CgaColorspaceFilter;
import com.ixdevo.gif.core.effect.filter.stylize.EmbossFilter;
import com.ixdevo.gif.core.effect.filter.stylize.HalftoneFilter;
import com.ixdevo.gif.core.effect.filter.stylize.HazeFilter;
import com.ixdevo.gif.core.effect.filter.stylize.PixelationFilter;
import com.ixdevo.gif.core.effect.filter.stylize.SketchFilter;
import com.ixdevo.gif.core.effect.filter.stylize.SmoothToonFilter;
import com.ixdevo.gif.core.effect.filter.stylize.SwirlFilter;
import com.ixdevo.gif.core.effect.filter.stylize.ToonFilter;

final class FilterSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Fragment whose optionsHolder, effectOptions and filterIndex are read on each release;
     * onViewCreated sets all three before attaching this listener.
     */
    final FilterFragment target;
    final float maxValue;
    final float minValue;
    /**
     * Label of this row, which shows the raw progress 0..100 rather than the mapped option value.
     */
    final TextView valueText;

    FilterSeekListener(FilterFragment target, TextView valueText, float maxValue, float minValue) {
        this.target = target;
        this.valueText = valueText;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes during a drag; the filter is rebuilt in onStopTrackingTouch, so
        // it is not resent on every step.
        valueText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuild the effect from the current position of every visible option slider
        float[] values = new float[10];
        // Slot i of values belongs to row i and to index i of the range arrays, and a missing or
        // hidden row leaves its slot at 0.
        for (int i = 0; i < target.optionsHolder.getChildCount() - 1; i++) {
            ViewGroup viewGroup = (ViewGroup) target.optionsHolder.getChildAt(i);
            if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE) {
                SeekBar seekBar2 = (SeekBar) viewGroup.getChildAt(1);
                // Every row is mapped with its own min and max. For example, progress 50 with the
                // range 0..2 gives 1.0.
                float[] maxValues = target.effectOptions.maxValues;
                float[] minValues = target.effectOptions.minValues;
                values[i] = seekBar2.getProgress() * (maxValues[i] - minValues[i]) / 100 + minValues[i];
            }
        }

        FilterEffect effect = null;
        // This switch mirrors the one in FilterFragment.onViewCreated. Filters without options are
        // rebuilt with no arguments, and cases 17 and 22 rebuild the same fixed values the
        // fragment starts with, ignoring the sliders.
        switch (target.filterIndex) {
            case 0:
                effect = new BrightnessFilter(values[0]);
                break;
            case 1:
                effect = new ContrastFilter(values[0]);
                break;
            case 2:
                effect = new MonochromeFilter(new float[]{values[0], values[1], values[2], 1f}, values[3]);
                break;
            case 3:
                effect = new SepiaFilter(values[0]);
                break;
            case 4:
                effect = new GrayscaleFilter();
                break;
            case 5:
                effect = new SketchFilter();
                break;
            case 6:
                // The cast drops the fraction, so for example 1.9 becomes 1.
                effect = new DilationFilter((int) values[0]);
                break;
            case 7:
                effect = new HalftoneFilter(values[0], values[1]);
                break;
            case 8:
                effect = new OpeningFilter();
                break;
            case 9:
                effect = new SaturationFilter(values[0]);
                break;
            case 10:
                effect = new ColorInvertFilter();
                break;
            case 11:
                effect = new HueFilter(values[0]);
                break;
            case 12:
                effect = new RgbFilter(values[0], values[1], values[2]);
                break;
            case 13:
                // Row 0 fills the third component of the first array and row 1 the first component
                // of the second; the other components stay 0.
                effect = new FalseColorFilter(new float[]{0, 0, values[0]}, new float[]{values[1], 0, 0});
                break;
            case 14:
                effect = new PixelationFilter(values[0]);
                break;
            case 15:
                effect = new ExposureFilter(values[0]);
                break;
            case 16:
                effect = new DilationRGBFilter((int) values[0]);
                break;
            case 17:
                effect = new ColorMatrixFilter(new float[]{0.33f, 0, 0, 0,
                        0, 0.67f, 0, 0,
                        0, 0, 1.34f, 0,
                        0.2f, 0.2f, 0.2f, 1.0f}, 0.5f);
                break;
            case 18:
                effect = new HighlightShadowFilter(values[0], values[1]);
                break;
            case 19:
                effect = new BlurFilter(values[0]);
                break;
            case 20:
                effect = new ErosionFilter(values[0]);
                break;
            case 21:
                effect = new ClosingFilter();
                break;
            case 22:
                effect = new HazeFilter(0.02F, 1.0F);
                break;
            case 23:
                effect = new EmbossFilter(values[0]);
                break;
            case 24:
                effect = new CgaColorspaceFilter();
                break;
            case 25:
                effect = new ToonFilter(values[0], values[1]);
                break;
            case 26:
                effect = new OpacityFilter(values[0]);
                break;
            case 27:
                effect = new SmoothToonFilter(values[0], values[1], values[2]);
                break;
            case 28:
                // Rows are not in constructor order here: rows 0 and 1 give the center point, and
                // rows 2 and 3 the first two arguments.
                effect = new SwirlFilter(values[2], values[3], new PointF(values[0], values[1]));
                break;
            case 29:
                // As with the swirl, rows 0 and 1 give the center, and rows 2 to 4 the three
                // leading arguments.
                effect = new BulgeFilter(values[2], values[3], values[4], new PointF(values[0], values[1]));
                break;
        }
        // An index outside the switch leaves effect null, and it is passed on as it is.
        target.sendEffect(effect);
    }
}
