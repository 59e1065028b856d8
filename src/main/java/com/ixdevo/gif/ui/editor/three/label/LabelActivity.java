/*
 * Lets the user type a label, pick its font and color from two lists, and returns the label as an
 * image. Start values come from the launching intent when it carries text, and otherwise from the
 * last choice stored in default preferences. Tapping the add action draws the edit box into a
 * bitmap, scales it up by a whole factor, writes it as PNG to a fixed cache file, and returns that
 * path with the text, color id and font under result code 106. The two lists call back through
 * onFontChanged and onColorChanged, which restyle the edit box and keep the current choice in
 * fields.
 */
package com.ixdevo.gif.ui.editor.three.label;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.ixdevo.gif.R;
import com.ixdevo.gif.ui.basic.BasicActivity;
import com.ixdevo.gif.util.BitmapUtils;
import com.ixdevo.gif.util.IoUtils;
import com.ixdevo.gif.util.Toaster;
import com.ixdevo.gif.view.EditText;
import com.ixdevo.gif.view.GridSpacingItemDecoration;
import com.ixdevo.gif.view.HorizontalSpacingDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LabelActivity extends BasicActivity implements OnColorChangeListener, OnFontChangeListener {
    EditText textEditor;
    /**
     * True when started with text to edit; it is returned as result_type.
     */
    private boolean hasIntentText = false;
    /**
     * Target in pixels for the longer side of the saved image.
     */
    final int maxBitmapSize;
    final boolean resizable;
    final boolean transparent;
    /**
     * A color resource id, not an ARGB value; this id is what the lists, the preferences and the
     * result carry.
     */
    private int colorRes;
    /**
     * An asset path passed to Typeface.createFromAsset, also used to find the font's list
     * position.
     */
    private String fontName;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_label, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_add:
                String text = this.textEditor.getText().toString().trim();
                this.textEditor.setText(text);
                // Hidden so the cursor is not drawn into the bitmap.
                this.textEditor.setCursorVisible(false);
                // Uses the editor's current laid-out size, which must be non-zero when the action
                // is tapped.
                Bitmap bitmap = Bitmap.createBitmap(this.textEditor.getWidth(), this.textEditor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                this.textEditor.draw(canvas);
                // Whole-number factor that brings the longer side up towards the maximum size
                int scale;
                // Integer division: a 200x80 box gives 512/200 = 2 and a 400x160 image, while
                // 300x100 gives 1 and keeps its size; equal sides take the height branch.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    scale = this.maxBitmapSize / bitmap.getWidth();
                } else {
                    scale = this.maxBitmapSize / bitmap.getHeight();
                }

                Bitmap scaled;
                // A factor of 0 (a side over 512) or 1 keeps the bitmap as drawn, so the image is
                // never scaled down.
                if (scale > 1) {
                    scaled = BitmapUtils.scaleBitmap(bitmap, bitmap.getWidth() * scale, scale * bitmap.getHeight());
                } else {
                    scaled = bitmap;
                }

                // Frees the original only when scaling made a new bitmap, since otherwise it is
                // the one about to be saved.
                if (!scaled.equals(bitmap)) {
                    bitmap.recycle();
                }

                String dir = this.getCacheDir() + "/" + "data";
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Same file name each time, so each add overwrites the previous image.
                String path = dir + "/data_0.stc";
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(path);
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    scaled.recycle();
                    Intent result = new Intent();
                    result.putExtra("path", path);
                    result.putExtra("text", this.textEditor.getText().toString());
                    result.putExtra("color", this.colorRes);
                    result.putExtra("font", this.fontName);
                    result.putExtra("result_type", this.hasIntentText);
                    this.setResult(106, result);
                    // Stored so that the next start without text opens with this color and font.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putInt("colorId", this.colorRes);
                    editor.apply();
                    editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("font", this.fontName);
                    editor.apply();
                    this.finish();
                } catch (IOException e) {
                    // On a write error the activity stays open and no result is set.
                    Toaster.show(this, this.getString(R.string.can_not_access_sd_card));
                } finally {
                    // Covers the failure path, where the stream may still be open.
                    IoUtils.closeQuietly(stream);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public LabelActivity() {
        this.maxBitmapSize = 512;
        this.resizable = true;
        this.transparent = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_label);
        super.onCreate(bundle);
        this.setTitleText(this.getString(R.string.label_activity_title));
        this.textEditor = (EditText)this.findViewById(R.id.ed_text);
        Intent intent = this.getIntent();
        if (intent.hasExtra("text")) {
            String text = intent.getStringExtra("text");
            this.textEditor.getViewTreeObserver().addOnGlobalFocusChangeListener(new TextFocusListener(this, text));
            this.fontName = intent.getStringExtra("font");
            this.colorRes = intent.getIntExtra("color", R.color.black2);
            this.hasIntentText = true;
        } else {
            // Defaults used until a choice has been stored.
            this.fontName = PreferenceManager.getDefaultSharedPreferences(this).getString("font", "AlexBrush.ttf");
            this.colorRes = PreferenceManager.getDefaultSharedPreferences(this).getInt("colorId", R.color.black2);
            this.hasIntentText = false;
        }

        // Applies the starting font and color to the edit box before the lists exist.
        this.onFontChanged(this.fontName);
        this.onColorChanged(this.colorRes);
        RecyclerView fontList = (RecyclerView)this.findViewById(R.id.rv_font);
        fontList.setHasFixedSize(true);
        GridLayoutManager fontLayoutManager = new GridLayoutManager(this, 3);
        fontList.setLayoutManager(fontLayoutManager);
        fontList.addItemDecoration(new GridSpacingItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.dp_1), 3));
        // Without an animator, the cell redraws caused by select show no change animation.
        fontList.setItemAnimator(null);
        FontAdapter fontAdapter = new FontAdapter(this);
        fontList.setAdapter(fontAdapter);
        // A name not in the list gives -1; select(-1) then leaves nothing marked, since
        // selectedIndex starts at -1.
        int fontIndex = fontAdapter.fonts.indexOf(this.fontName);
        fontLayoutManager.scrollToPosition(fontIndex);
        fontAdapter.select(fontIndex);
        fontAdapter.listener = this;
        RecyclerView colorList = (RecyclerView)this.findViewById(R.id.rv_color);
        colorList.setHasFixedSize(true);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.addItemDecoration(new HorizontalSpacingDecoration(this.getResources().getDimensionPixelSize(R.dimen.dp_1)));
        ColorAdapter colorAdapter = new ColorAdapter(this);
        colorList.setAdapter(colorAdapter);
        // colorRes is boxed to an Integer, so indexOf matches the stored ids by value.
        int colorIndex = colorAdapter.colors.indexOf(this.colorRes);
        colorLayoutManager.scrollToPosition(colorIndex);
        colorAdapter.select(colorIndex);
        colorAdapter.listener = this;
        this.textEditor.setSingleLine(false);
    }

    @Override
    public final void onFontChanged(String font) {
        this.fontName = font;
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), font);
        this.textEditor.setTypeface(typeface);
    }

    @Override
    public final void onColorChanged(int color) {
        // The color is set before it is resolved. An unknown id is caught here, but colorRes
        // keeps that id.
        try {
            this.colorRes = color;
            int resolved = ContextCompat.getColor(this, color);
            this.textEditor.setTextColor(resolved);
            this.textEditor.setHintTextColor(resolved);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onHomeSelected() {
        // The toolbar home button acts like back, which leaves this activity without setting a
        // result.
        this.onBackPressed();
    }
}
