/*
 * Only the attribute constructor exists, so it is inflated from XML rather than built in code.
 */
package com.ixdevo.gif.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The app's check box, for layouts.
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
