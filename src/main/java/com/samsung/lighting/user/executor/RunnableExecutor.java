/*
 * Runs a Runnable wherever the implementation chooses; presenters and tasks receive one as their
 * uiExecutor.
 */
package com.samsung.lighting.user.executor;

public interface RunnableExecutor {
    void execute(Runnable runnable);
}
