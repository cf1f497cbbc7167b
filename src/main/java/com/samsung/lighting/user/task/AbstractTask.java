/*
 * Base for units of work started through a TaskExecutor. start marks the task running and hands it
 * over; the executor calls doWork and then finish, which clears both flags. running and cancelled
 * are volatile, so a flag set on one thread is seen by the worker thread. cancel only sets flags,
 * so stopping early depends on doWork reading cancelled.
 */
package com.samsung.lighting.user.task;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.user.executor.RunnableExecutor;
import com.samsung.lighting.user.executor.TaskExecutor;

public abstract class AbstractTask implements Startable {

    protected TaskExecutor taskExecutor;
    protected RunnableExecutor uiExecutor;

    protected volatile boolean running;
    protected volatile boolean cancelled;

    public AbstractTask(@NonNull TaskExecutor taskExecutor, @NonNull RunnableExecutor uiExecutor) {

        Preconditions.checkNotNull(taskExecutor);
        this.taskExecutor = taskExecutor;
        Preconditions.checkNotNull(uiExecutor);
        this.uiExecutor = uiExecutor;
    }

    public abstract void doWork();

    /**
     * If the task is already queued or running, the executor's call to finish later resets
     * cancelled to false.
     */
    public void cancel() {

        cancelled = true;
        running = false;
    }

    public boolean isRunning() {

        return running;
    }

    public void finish() {

        running = false;
        cancelled = false;
    }

    @Override
    public void start() {

        // The flag is set before the hand-off, so isRunning is already true when start returns,
        // even if no worker has picked the task up yet.
        running = true;
        Preconditions.checkNotNull(taskExecutor);
        taskExecutor.execute(this);
    }
}
