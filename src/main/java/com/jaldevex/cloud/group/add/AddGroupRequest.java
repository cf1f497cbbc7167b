/*
 * Holds a batch of GroupInfo items for a group-creation call: sendGroups stores the list and wraps
 * the inherited sub-organization status in an ApiError, while buildResult validates each group and
 * then the phone id and token. Operation and group ids fall back to fixed defaults when the base
 * class has no positive operation id.
 */
package com.jaldevex.cloud.group.add;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class AddGroupRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudAddGroupRequest";
    long groupId;
    ArrayList<GroupInfo> groups = new ArrayList<>();

    @Override
    public long getRequestId() {
        return groupId;
    }

    public ApiError sendGroup(GroupInfo group) {
        ArrayList<GroupInfo> groupInfos = new ArrayList<>(1);
        groupInfos.add(group);
        return sendGroups(groupInfos);
    }

    /**
     * The caller's list is kept as given; per-group validation is left to buildResult.
     */
    public ApiError sendGroups(ArrayList<GroupInfo> groups) {
        this.groups = groups;
        int status = validateSubOrganization();
        return new ApiError(status, null);
    }

    @Override
    public void setRequestId(long requestId) {
        this.groupId = requestId;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_ADD_GROUP;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // Keyed on the base operation id, not on a group id: once a positive operation id is set,
        // the base group id is returned instead of 135.
        if (super.getOperationId() <= 0) {
            return 135;
        }
        return super.getGroupId();
    }

    public ArrayList<GroupInfo> getGroups() {
        return groups;
    }

    public ApiError buildResult() {
        ApiError apiError = new ApiError();
        String errorMessage = "";
        // An empty list only adds to the message; the phone and token checks below still run.
        if (getGroups() == null || getGroups().size() == 0) {
            errorMessage += "||GroupArraylist Null or Empty";
        }
        // The first failing group's validation result is returned
        for (GroupInfo groupInfo : groups) {
            ApiError groupError = groupInfo.validate(false);
            if (groupError.getCode() != 0) {
                return groupError;
            }
        }
        if (getPhoneId() == ApiConstants.failureCode) {
            errorMessage += " || " + "INVALID PHONE ID PARAM";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMessage += " || " + "INVALID TOKEN";
        }

        // Example: an empty list and an empty token give code 300 with the message
        // "||GroupArraylist Null or Empty || INVALID TOKEN".
        if (TextUtils.isEmpty(errorMessage)) {
            apiError.setCode(0);
            return apiError;
        } else {
            LogBridge.e(TAG, errorMessage);
            apiError.setCode(300);
            apiError.setMessage(errorMessage);
        }
        return apiError;
    }
}
