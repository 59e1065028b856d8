package com.ixdevo.gif.core.effect;

/**
 * The slider rows of a filter: one name, value and range per row, colors.length rows.
 */
public class EffectOptions {
    public String title;
    public String[] names;
    public float[] values;
    public float[] maxValues;
    public float[] minValues;
    public int[] colors;

    public EffectOptions(String title, String[] names, float[] values, float[] maxValues, float[] minValues, int[] colors) {
        this.title = title;
        this.names = names;
        this.values = values;
        this.maxValues = maxValues;
        this.minValues = minValues;
        this.colors = colors;
    }
}
