/*
 * Holds the start time, limit and offset for fetching all groups, and validates them after the
 * base sub-organization check. setStartTime stores the time as a six-decimal string, and operation
 * and group ids fall back to fixed defaults when the base class has no positive operation id.
 */
package com.jaldevex.cloud.group.fetch;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class GetAllGroupsRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudGetAllGroupsRequest";
    long groupId;
    String startTime = ApiConstants.token;
    /**
     * An unset limit stays at ApiConstants.failureCode, which validateSubOrganization rejects;
     * offset defaults to 0 and is never checked.
     */
    int limit = ApiConstants.failureCode;
    private int offset;

    @Override
    public long getRequestId() {
        return groupId;
    }

    public void setStartTime(double startTime) {
        // new BigDecimal(double) takes the exact binary value, so 0.1 becomes
        // 0.1000000000000000055... and rounds to "0.100000"; toPlainString avoids exponent
        // notation, and NaN or infinity throws NumberFormatException.
        this.startTime = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    @Override
    public void setRequestId(long requestId) {
        this.groupId = requestId;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_GET_ALL_GROUPS;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 138;
        }
        return super.getGroupId();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int validateSubOrganization() {
        // A nonzero base status is returned unchanged, so the checks below and code 303 apply only
        // once the base check passes.
        int status = super.validateSubOrganization();
        if (status != 0) {
            return status;
        }

        String errorMessage = "";
        if (getPhoneId() == ApiConstants.failureCode) {
            errorMessage += "||" + "INVALID PHONE ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMessage += "||" + "INVALID TOKEN";
        }
        if (TextUtils.isEmpty(getStartTime())) {
            errorMessage += "||" + "INVALID START TIME";
        }
        if (getLimit() == ApiConstants.failureCode) {
            errorMessage += "||" + "INVALID LIMIT";
        }
        if (TextUtils.isEmpty(errorMessage)) {
            return 0;
        } else {
            LogBridge.e(TAG, errorMessage);
            return 303;
        }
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
