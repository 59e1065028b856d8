/*
 * Holds the context used to look up error strings together with the callback that receives the
 * bitmap.
 */
package com.ixdevo.gif.core.trimmer;

import android.content.Context;

final class TrimmerArgs {
    Context context;
    TrimmerCallback callback;

    TrimmerArgs(Context c, TrimmerCallback trimmer) {
        context = c;
        callback = trimmer;
    }
}
