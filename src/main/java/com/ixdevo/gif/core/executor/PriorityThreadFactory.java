/*
 * Creates threads whose tasks are wrapped in PriorityRunnable, so every thread drops itself to
 * background priority before doing work.
 */
package com.ixdevo.gif.core.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory {

    final int priority = Process.THREAD_PRIORITY_BACKGROUND;

    PriorityThreadFactory() { }

    public final Thread newThread(Runnable r) {
        return new Thread(new PriorityRunnable(this, r));
    }

}
