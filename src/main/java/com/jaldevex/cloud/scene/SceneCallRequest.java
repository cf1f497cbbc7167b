/*
 * Extends CloudRequest with call options kept as plain fields; urlPath and tag are null until set.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Call options that scene2.SceneManager reads from every scene request: a path that replaces the
 * default endpoint, the queue priority (ApiConstants.failureCode when unset), the queue tag and
 * the connection timeout.
 */
public class SceneCallRequest extends CloudRequest {

    private String urlPath;

    /**
     * Starts at ApiConstants.failureCode, so a priority that was never set reads as that constant
     * rather than 0.
     */
    private int priority = ApiConstants.failureCode;

    private String tag;

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Has no field of its own: it returns the inherited connect timeout, so it changes only when
     * that inherited value does.
     */
    public int getConnectionTimeout() {
        return getConnectTimeout();
    }
}
