/*
 * Logout request with no fields of its own; a base operation id of 0 or less falls back to
 * operation 999 and group 120.
 */
package com.jaldevex.cloud.logout;

import com.jaldevex.cloud.CloudRequest;

/**
 * <p>
 * Resource for logout
 */
public class LogoutRequest extends CloudRequest {

    public LogoutRequest() {
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() > 0) {
            return super.getOperationId();
        }
        return 999;
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() > 0) {
            return super.getGroupId();
        }
        return 120;
    }
}
