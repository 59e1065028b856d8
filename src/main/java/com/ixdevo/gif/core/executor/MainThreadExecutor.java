/*
 * Runs each submitted task on the main thread by posting it to a Handler bound to the main looper.
 */
package com.ixdevo.gif.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void execute(Runnable r) {
        handler.post(r);
    }

}
