package com.jaldevex.cloud.region.dto;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

/**
 * Pojo file for sending params for getting the regions
 *
 */
public class RegionRequest extends CloudRequest {
    /**
     * Request fields that needs to be sent to server. Used to hold these fields internally.
     */
    int start = 0;
    /**
     * Default page size sent in the query when the caller does not set one.
     */
    int limit = 100;

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) return ErrorCodes.DEFAULT_OPERATION_ID;
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // The group id falls back to 10000 whenever the operation id is not positive, regardless
        // of the group id actually set.
        if (super.getOperationId() <= 0) return 10000;
        return super.getGroupId();
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int validateSubOrganization() {
        return 0;
    }


    /**
     * Making accessible fields of this class.
     */
    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }
}
