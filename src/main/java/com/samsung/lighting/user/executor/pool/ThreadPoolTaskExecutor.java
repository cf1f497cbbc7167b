/*
 * A process-wide task executor backed by a thread pool. getInstance creates one shared instance on
 * first use. execute wraps each task so that its doWork runs on a pool thread and finish always
 * follows.
 */
package com.samsung.lighting.user.executor.pool;

import com.samsung.lighting.user.executor.TaskExecutor;
import com.samsung.lighting.user.task.AbstractTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskExecutor implements TaskExecutor {

    private static volatile ThreadPoolTaskExecutor instance = null;

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 120;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * The queue is unbounded, so the pool stays at its three core threads and any further tasks
     * wait in the queue.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    private ThreadPoolExecutor executor;

    private ThreadPoolTaskExecutor() {

        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT, workQueue);
    }

    public static TaskExecutor getInstance() {

        // The shared instance is created lazily on the first call and reused after that.
        if(instance == null) {

            instance = new ThreadPoolTaskExecutor();
        }
        return instance;
    }

    @Override
    public void execute(final AbstractTask task) {

        // finish runs whether or not doWork returns normally.
        executor.submit(new Runnable() {

            @Override
            public void run() {

                try {
                    // Because the work goes through submit, an exception from doWork is kept in
                    // the returned Future, which is discarded here, after finish has run.
                    task.doWork();
                } finally {
                    task.finish();
                }
            }
        });
    }
}
