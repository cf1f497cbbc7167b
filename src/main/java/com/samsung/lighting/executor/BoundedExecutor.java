/*
 * Runs tasks on one shared thread pool that makes a producer wait instead of losing work. The
 * lazily created singleton holds a pool of 10 core and 10 max threads and a queue of 10. When
 * threads and queue are both full, the pool calls rejectedExecution, which blocks until the queue
 * has space. enqueue submits a task and then logs the pool counters.
 */
package com.samsung.lighting.executor;

import android.support.annotation.IntRange;

import com.samsung.lighting.util.AppLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedExecutor implements RejectedExecutionHandler {

    private final ThreadPoolExecutor executor;

    private BoundedExecutor() {
        // With 10 running and 10 queued tasks, the 21st submission goes to rejectedExecution. The
        // zero keep-alive has no effect while the pool stays at its core size.
        executor = new ThreadPoolExecutor(10, 10, 0L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10), this);
    }

    private static final String TAG = "a";
    private static BoundedExecutor instance;
    private static final Object lock = new Object();

    /**
     * Creation happens under the lock, so concurrent first callers share one instance; instance is
     * never reset afterwards.
     */
    public static BoundedExecutor getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new BoundedExecutor();
        }
        return instance;
    }

    /**
     * ThreadPoolExecutor.setMaximumPoolSize throws IllegalArgumentException below the core size of
     * 10, so values from 5 to 9 fail. Larger values add threads only after the queue has filled.
     */
    public static BoundedExecutor withMaxPoolSize(@IntRange(from = 5, to = 100) int poolSize) {
        final BoundedExecutor service = getInstance();
        service.executor.setMaximumPoolSize(poolSize);
        return service;
    }

    public static void enqueue(Runnable r) {
        BoundedExecutor service = getInstance();
        // This call can block inside rejectedExecution when the pool is saturated; the counters
        // logged afterwards are snapshots that may already be out of date.
        service.executor.execute(r);
        AppLogger.logDebug(TAG, "\n================================ \n");
        AppLogger.logInfo(TAG, "ADDED new\n Runnable :" + r +
                "\n Time : " + System.currentTimeMillis() +
                "\t Current Max : " + service.executor.getMaximumPoolSize() +
                "\t Active Count : " + service.executor.getActiveCount() +
                "\t Pool Size : " + service.executor.getPoolSize() +
                "\t Task Size : " + service.executor.getTaskCount() +
                "\t Completed task : " + service.executor.getCompletedTaskCount());
    }

    // Blocks the caller until the queue has room instead of dropping the task
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            // The handler is attached only to this pool, so this.executor is the same pool passed
            // in. On interrupt the task is not queued and is only logged.
            this.executor.getQueue().put(r);
        } catch (InterruptedException e) {
            AppLogger.logError(TAG, "CANT ADD ERROR ERROR new\n Runnable :" + r +
                    "\n Time : " + System.currentTimeMillis() +
                    "\t Current Max : " + this.executor.getMaximumPoolSize() +
                    "\t Active Count : " + this.executor.getActiveCount() +
                    "\t Pool Size : " + this.executor.getPoolSize() +
                    "\t Task Size : " + this.executor.getTaskCount() +
                    "\t Completed task : " + this.executor.getCompletedTaskCount());
        }
    }
}
