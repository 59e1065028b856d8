/*
 * Wraps a task so it first sets its thread to the factory's priority and then runs.
 */
package com.ixdevo.gif.core.executor;

import android.os.Process;

final class PriorityRunnable implements Runnable {

    final PriorityThreadFactory    factory;
    final Runnable                 delegate;

    PriorityRunnable(PriorityThreadFactory factory, Runnable delegate) {
        this.factory  = factory;
        this.delegate = delegate;
    }

    public final void run() {
        try {
            Process.setThreadPriority(factory.priority);
        } catch (Throwable throwable) {
        }
        // The task runs even if setting the priority failed, because the catch swallows any
        // Throwable.
        delegate.run();
    }
}
