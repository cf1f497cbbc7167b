/*
 * Runs an AbstractTask; AbstractTask.start passes itself to one of these.
 */
package com.samsung.lighting.user.executor;

import com.samsung.lighting.user.task.AbstractTask;

public interface TaskExecutor {
    void execute(AbstractTask task);
}
