/*
 * Subclasses AppCompatEditText without adding anything, passing the context and layout attributes
 * straight to its parent.
 */
package com.ixdevo.gif.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field, for layouts.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
