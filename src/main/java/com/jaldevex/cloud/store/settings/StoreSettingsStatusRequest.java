/*
 * Carries a session id and status value for a store-settings status request, both at
 * ApiConstants.failureCode until set, and supplies default operation id 111 and group id 176.
 */
package com.jaldevex.cloud.store.settings;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Request model for the store settings status.
 */

public class StoreSettingsStatusRequest extends CloudRequest {

    private static final String requestName = "WiSeCloudStoreSettingsStatusRequest";

    int sessionId = ApiConstants.failureCode;
    int statusValue = ApiConstants.failureCode;

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getOperationId() {
        return super.getOperationId() <= 0 ? 111 : super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // The group falls back to 176 whenever the parent's operation id is 0 or less, even if a
        // group id was set.
        return super.getOperationId() <= 0 ? 176 : super.getGroupId();
    }

    public int getStatusValue() {
        return statusValue;
    }

    public int getSessionId() {
        return sessionId;
    }

}
