/*
 * Holds paging parameters for fetching group settings from a start time: start time, limit and
 * offset are plain fields set by the caller, and operation and group ids fall back to fixed
 * defaults when the base class has no positive operation id.
 */
package com.jaldevex.cloud.group.association.get;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;

public class GetGroupsSinceRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudGetAllGroupsRequest";
    private long groupId;
    private String startTime = ApiConstants.token;
    /**
     * Starts at ApiConstants.failureCode, the value GetAllGroupsRequest rejects as an invalid
     * limit; offset starts at zero.
     */
    private int limit = ApiConstants.failureCode;
    private int offset;

    @Override
    public long getRequestId() {
        return groupId;
    }

    @Override
    public void setRequestId(long requestId) {
        this.groupId = requestId;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_GET_GROUPS_SINCE;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // Example: with a base operation id of 0 this returns 306, whatever the base group id is.
        if (super.getOperationId() <= 0) {
            return 306;
        }
        return super.getGroupId();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

}
