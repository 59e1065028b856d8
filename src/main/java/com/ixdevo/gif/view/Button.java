/*
 * Adds nothing to AppCompatButton; its two constructors allow building one in code or inflating it
 * from XML.
 */
package com.ixdevo.gif.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button, for layouts and code.
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
