/*
 * Overrides the id accessors of GroupListResponse. Each one checks super.getOperationId(), which
 * has already gone through GroupListResponse's own substitution, and returns
 * ErrorCodes.groupListFallbackError or 410 only when that value is zero or less.
 */
package com.jaldevex.cloud.group.fallback;

import com.jaldevex.cloud.group.list.GroupListResponse;
import com.jaldevex.cloud.utils.ErrorCodes;

public class GroupListFallbackResponse extends GroupListResponse {

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.groupListFallbackError;

        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0)
            return 410;

        return super.getGroupId();
    }

}
