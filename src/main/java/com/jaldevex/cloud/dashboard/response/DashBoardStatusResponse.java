package com.jaldevex.cloud.dashboard.response;

import com.jaldevex.cloud.CloudRequest;

/**
 * <h1>DashBoardStatusResponse</h1> This class contains the parameters
 * to be passed in dashboard status request to retrieve the details from
 * cloud
 */
public class DashBoardStatusResponse extends CloudRequest {

    /**
     * With no operation id set (zero or negative) the group id falls back to 100. Otherwise the
     * base request's group id is used.
     */
    @Override
    public int getGroupId() {
        return (super.getOperationId() <= 0) ? 100 : super.getGroupId();
    }
}
