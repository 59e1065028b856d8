/*
 * Shows one image filter, chosen by an index passed in the arguments, with a row of option sliders
 * for that filter. onCreate reads the index and the matching title. onViewCreated builds the
 * filter with fixed starting values and sends it to the editor callback at once. It then fills one
 * row per option with the option's name, a 0..100 slider and a value label. Each slider gets a
 * FilterSeekListener, which reads this fragment's optionsHolder, effectOptions and filterIndex to
 * rebuild the filter when the user lets go. The one-frame checkbox passes its state to the
 * callback.
 */
package com.ixdevo.gif.ui.editor.filter;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdevo.gif.R;
import com.ixdevo.gif.core.effect.EffectOptions;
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
import com.ixdevo.gif.ui.editor.EditorToolFragment;
import com.ixdevo.gif.view.CheckBox;

/**
 * Lint's warning about setText with built text is silenced here, since every label set is a plain
 * number.
 */
@SuppressLint("SetTextI18n")
public final class FilterFragment extends EditorToolFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The index is stored under "filterPos" and read back in onCreate, so it survives the fragment
     * being recreated from its arguments.
     */
    public static FilterFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("filterPos", type);

        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Name shown for this tool, taken from the filter_names string array at filterIndex; it stays
     * null when no arguments were given.
     */
    private String title;
    /**
     * Selects the entry in filter_names and the case in both switch statements, here and in
     * FilterSeekListener; it stays 0 without arguments.
     */
    int filterIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterIndex = getArguments().getInt("filterPos");
            // The string array must have an entry for every index passed in, or this throws
            // ArrayIndexOutOfBoundsException.
            title = activity.getResources().getStringArray(R.array.filter_names)[filterIndex];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_filter, container, false);
    }

    /**
     * Container of the option rows, where each child holds a label, a SeekBar and a value text in
     * that order; it is set only when the filter has options, and FilterSeekListener walks its
     * children.
     */
    ViewGroup optionsHolder;
    /**
     * The slider rows' ranges, which FilterSeekListener maps every row with.
     */
    EffectOptions effectOptions;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FilterEffect effect = null;

        // Each index maps to one filter class with its starting values. FilterSeekListener's
        // switch must map the same index to the same class, and the option rows must line up with
        // that constructor's arguments. An index outside 0..29 leaves effect null, so nothing is
        // sent and no rows show.
        switch (filterIndex) {
            case 0:
                effect = new BrightnessFilter(0f);
                break;
            case 1:
                effect = new ContrastFilter(1f);
                break;
            case 2:
                effect = new MonochromeFilter(new float[]{0.6f, 0.45f, 0.3f, 1f}, 1f);
                break;
            case 3:
                effect = new SepiaFilter(1f);
                break;
            case 4:
                effect = new GrayscaleFilter();
                break;
            case 5:
                effect = new SketchFilter();
                break;
            case 6:
                effect = new DilationFilter(0);
                break;
            case 7:
                effect = new HalftoneFilter(0.01F, 5.0F);
                break;
            case 8:
                effect = new OpeningFilter();
                break;
            case 9:
                effect = new SaturationFilter(0.5f);
                break;
            case 10:
                effect = new ColorInvertFilter();
                break;
            case 11:
                effect = new HueFilter(90f);
                break;
            case 12:
                effect = new RgbFilter(0.33f, 0.67f, 1.34f);
                break;
            case 13:
                effect = new FalseColorFilter(new float[]{0, 0, 0.5f}, new float[]{1, 0, 0});
                break;
            case 14:
                effect = new PixelationFilter(10f);
                break;
            case 15:
                effect = new ExposureFilter(0.95f);
                break;
            case 16:
                effect = new DilationRGBFilter(1);
                break;
            case 17:
                effect = new ColorMatrixFilter(new float[]{0.33f, 0, 0, 0,
                        0, 0.67f, 0, 0,
                        0, 0, 1.34f, 0,
                        0.2f, 0.2f, 0.2f, 1.0f}, 0.5f);
                break;
            case 18:
                effect = new HighlightShadowFilter(0.3f, 0.1f);
                break;
            case 19:
                effect = new BlurFilter(0.8f);
                break;
            case 20:
                effect = new ErosionFilter(1f);
                break;
            case 21:
                effect = new ClosingFilter();
                break;
            case 22:
                effect = new HazeFilter(0.02F, 1.0F);
                break;
            case 23:
                effect = new EmbossFilter(1.5f);
                break;
            case 24:
                effect = new CgaColorspaceFilter();
                break;
            case 25:
                effect = new ToonFilter(0.4f, 10f);
                break;
            case 26:
                effect = new OpacityFilter(0.5f);
                break;
            case 27:
                effect = new SmoothToonFilter(0.25f, 0.5f, 5f);
                break;
            case 28:
                effect = new SwirlFilter(0.5f, 1f, new PointF(0.5f, 0.5f));
                break;
            case 29:
                effect = new BulgeFilter(0.25f, 0.5f, 0.5f, new PointF(0.5f, 0.5f));
                break;
        }

        if (effect != null) {
            // The filter is applied right away with its starting values, before any slider moves.
            sendEffect(effect);
            effectOptions = effect.getOptions();
            if (effectOptions != null) {

                String[] strings = effectOptions.names;
                float[] initialValues = effectOptions.values;
                float[] maxValues = effectOptions.maxValues;
                float[] minValues = effectOptions.minValues;
                int[] colors = effectOptions.colors;

                optionsHolder = (ViewGroup) view.findViewById(R.id.holder_option);
                optionsHolder.setVisibility(View.VISIBLE);

                // Rows are counted by the colors array, so names, values and both range arrays
                // need at least as many entries, and the holder needs at least as many children.
                for (int i = 0; i < colors.length; i++) {
                    ViewGroup viewGroup = (ViewGroup) optionsHolder.getChildAt(i);
                    viewGroup.setVisibility(View.VISIBLE);

                    TextView textView = (TextView) viewGroup.getChildAt(0);
                    SeekBar seekBar = (SeekBar) viewGroup.getChildAt(1);
                    TextView percent = (TextView) viewGroup.getChildAt(2);

                    textView.setText(strings[i]);

                    seekBar.setMax(100);

                    // Maps the starting value into 0..100 using the row's own range; for example,
                    // value 0.5 with range 0..2 gives 100 * 0.5 / 2 = 25, and the cast drops any
                    // fraction.
                    int progress = (int) (100 * (initialValues[i] - minValues[i]) / (maxValues[i] - minValues[i]));
                    seekBar.setProgress(progress);

                    // The listener is attached only after setProgress, so the new listener gets no
                    // change event for the starting position and does not resend the filter.
                    seekBar.setOnSeekBarChangeListener(null);
                    seekBar.setOnSeekBarChangeListener(new FilterSeekListener(this, percent, maxValues[i], minValues[i]));

                    // Set here by hand because no listener from this fragment was attached when
                    // the progress was set.
                    percent.setText(String.valueOf(progress));
                }
            }
        }

        ((CheckBox) view.findViewById(R.id.cb_one_frame)).setOnCheckedChangeListener(this);
    }

    /**
     * Passes the filter to the editor callback; this runs once at start and again from
     * FilterSeekListener after each drag.
     */
    void sendEffect(FilterEffect effect) {
        callback.applyEffect(effect);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The one-frame checkbox sets whether only the current frame is saved.
        callback.setCurrentFrameOnly(isChecked);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getStep() {
        return 1;
    }
}
