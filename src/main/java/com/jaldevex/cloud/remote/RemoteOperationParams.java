/*
 * Holds parameters for a remote operation: session id, mode, retry count, timeout, priority and an
 * HTTP method type, with a fallback group id of 416. Setters store values unchecked and validation
 * is exactly the parent's. Mode starts at 0, which is MODE_NONE rather than DEFAULT_MODE, unless
 * setMode is called.
 */
package com.jaldevex.cloud.remote;

import com.jaldevex.cloud.utils.ApiConstants;

import com.jaldevex.cloud.CloudRequest;

public class RemoteOperationParams extends CloudRequest {

    public static final String REMOTE_PARAMS_TAG = "WiSeCloudRemoteOperationRequest";

    public static final int MODE_NONE = 0;

    public static final int MODE_ENABLE = 1;

    public static final int MODE_DISABLE = 2;

    public static final int MODE_TOGGLE = 3;

    /**
     * 0x13 is 19 in decimal.
     */
    public static final int MAX_RETRY_COUNT = 0x13;

    public static final int DEFAULT_MODE = MODE_ENABLE;

    /**
     * Stays 0 until setSessionId runs.
     */
    private long sessionId;

    private int mode;

    private int retryCount3;

    private int timeout3;

    private int priority;

    @Override
    public int getGroupId() {
        // fixed group id while no operation id is set
        if (super.getOperationId() <= 0)
            return 416;
        return super.getGroupId();
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRetryCount3(int retryCount3) {
        this.retryCount3 = retryCount3;
    }

    /**
     * setTimeout and getTimeout read and write the timeout3 field.
     */
    public void setTimeout(int timeout) {
        this.timeout3 = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Adds no checks of its own, so the returned code is the parent's.
     */
    @Override
    public int validateSubOrganization() {
        return super.validateSubOrganization();
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryCount3() {
        return retryCount3;
    }

    public int getTimeout() {
        return timeout3;
    }

    public int getPriority() {
        return priority;
    }

    /** HTTP method of the call (RequestBuilder numbering); unset leaves the manager's default. */
    private int type = ApiConstants.failureCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
