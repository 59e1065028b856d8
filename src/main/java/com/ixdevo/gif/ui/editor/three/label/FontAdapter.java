/*
 * Lists the fonts bundled as assets in a RecyclerView, each label drawn in its own typeface, the
 * selected one in yellow and the rest in white. fonts holds asset file names and fontDisplayNames
 * the labels at the same indices; select redraws the old and new cells, and FontClickListener
 * calls it and passes the file name to listener.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevo.gif.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class FontAdapter extends RecyclerView.Adapter {
    OnFontChangeListener listener;
    /**
     * Replaced in the constructor by a fixed-size list built from R.array.fonts.
     */
    List fonts = new ArrayList();
    int selectedIndex = -1;
    private Context context;
    /**
     * Must have at least as many entries as fonts, since binding reads it at the same position.
     */
    private List fontDisplayNames;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fontViewHolder = (FontViewHolder)holder;
        String fontName = (String)this.fonts.get(position);
        // The typeface is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), fontName);
        fontViewHolder.label.setTypeface(typeface);
        fontViewHolder.label.setText((CharSequence)this.fontDisplayNames.get(position));
        if (position == this.selectedIndex) {
            fontViewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.colorYellow));
        } else {
            fontViewHolder.label.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.maker_item_font, parent, false));
    }

    FontAdapter(Context context) {
        this.fonts = Arrays.asList(context.getResources().getStringArray(R.array.fonts));
        this.fontDisplayNames = Arrays.asList(context.getResources().getStringArray(R.array.fontNames));
        this.context = context;
    }

    /**
     * Redraws just the old and new cells; the same index again changes nothing.
     */
    final void select(int index) {
        if (this.selectedIndex != index) {
            int previous = this.selectedIndex;
            this.selectedIndex = index;
            this.notifyItemChanged(previous);
            this.notifyItemChanged(this.selectedIndex);
        }

    }

    @Override
    public final int getItemCount() {
        return this.fonts.size();
    }
}
