/*
 * Every message shows as a short toast.
 */
package com.ixdevo.gif.util;

import android.content.Context;
import android.widget.Toast;

public final class Toaster {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
