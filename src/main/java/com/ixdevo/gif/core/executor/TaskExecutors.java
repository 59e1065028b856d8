/*
 * A lazily created singleton holding two fixed-size thread pools that share one
 * background-priority thread factory, plus an executor for the main thread.
 */
package com.ixdevo.gif.core.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static volatile TaskExecutors instance;
    public  final ThreadPoolExecutor workerPool;
    public  final ThreadPoolExecutor backgroundPool;
    public  final Executor mainExecutor;

    /**
     * Double-checked locking. instance is volatile, so another thread never sees a partly built
     * object.
     */
    public static TaskExecutors getInstance() {
        if (instance == null)
            synchronized (TaskExecutors.class) {
                if (instance == null)
                    instance = new TaskExecutors();
            }
        return instance;
    }

    private TaskExecutors() {
        PriorityThreadFactory factory = new PriorityThreadFactory();
        // Core and maximum sizes are equal (twice the CPU count, e.g. 8 threads on 4 cores) and
        // the queue is unbounded. Extra tasks therefore wait in the queue instead of adding
        // threads, and the 60 s keep-alive does not remove core threads.
        workerPool = new ThreadPoolExecutor(cpuCount*2, cpuCount*2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        backgroundPool = new ThreadPoolExecutor(cpuCount*2, cpuCount*2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        mainExecutor = new MainThreadExecutor();
    }

}
