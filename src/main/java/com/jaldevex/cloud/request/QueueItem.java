package com.jaldevex.cloud.request;

import com.evrabex.network.http.HttpRequest;

/**
 * One queued HTTP request with its priority and failure count; larger priority values run first.
 */
public class QueueItem {

    private HttpRequest task;

    //API request priority in the set level.
    private int priority;

    //Track total num times failure has come.
    private int failureCount;

    /**
     * @return the failureCount
     */
    public int getFailureCount() {
        return failureCount;
    }

    /**
     * @param failureCount the failureCount to set
     */
    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * @param task the task to set
     */
    public void setTask(HttpRequest task) {
        this.task = task;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the task
     */
    public HttpRequest getTask() {
        return task;
    }

}
