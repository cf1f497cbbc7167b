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

    // Kind of request, as some managers label their items; the queue does not read it.
    private int requestType;

    // Caller's own label for the item; the queue does not read it.
    private Object tag;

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

    /** Same as {@link #setTask}. */
    public void setRequest(HttpRequest task) {
        this.task = task;
    }

    /** Same as {@link #setPriority}: the request's operation id is its priority. */
    public void setOperationId(int operationId) {
        this.priority = operationId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** Same as {@link #setRequestType}. */
    public void setType(int requestType) {
        this.requestType = requestType;
    }

    /** Same as {@link #setRequestType}. */
    public void setMethod(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
