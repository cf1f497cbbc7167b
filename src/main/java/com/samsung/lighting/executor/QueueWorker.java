/*
 * Worker thread that, once started, takes at most one task from the given queue, runs it on this
 * thread, and then ends.
 */
package com.samsung.lighting.executor;

import java.util.Queue;

public class QueueWorker extends Thread {
    private Queue<Runnable> queue = null;

    public QueueWorker(Queue<Runnable> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // No Runnable target was passed to Thread, so super.run() does nothing.
        super.run();
        if (queue != null) {
            // poll returns null on an empty queue, so the thread ends without running anything.
            Runnable runnable = queue.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
