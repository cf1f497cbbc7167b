/*
 * Base for presenters that run work through a TaskExecutor and post results through a
 * RunnableExecutor. It only stores both for subclasses and does not check them for null.
 */
package com.samsung.lighting.user.presenter;

import com.samsung.lighting.user.executor.RunnableExecutor;
import com.samsung.lighting.user.executor.TaskExecutor;

public abstract class BasePresenter {

    protected TaskExecutor taskExecutor;
    protected RunnableExecutor uiExecutor;

    public BasePresenter(TaskExecutor taskExecutor, RunnableExecutor uiExecutor) {
        this.taskExecutor = taskExecutor;
        this.uiExecutor = uiExecutor;
    }

}
