/*
 * Reuses AddGroupRequest's group list, request id and sendGroups path for a group-edit call,
 * differing in buildResult, which validates each group with validate(true) and reports code 301,
 * and in its id defaults. Because each id lookup goes through AddGroupRequest first, that class's
 * defaults shape what this one returns.
 */
package com.jaldevex.cloud.group.edit;

import android.text.TextUtils;

import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class EditGroupRequest extends AddGroupRequest {
    private static final String TAG = "WiSeCloudEditGroupRequest";

    @Override
    public ApiError sendGroup(GroupInfo group) {
        ArrayList<GroupInfo> groupInfos = new ArrayList<>(1);
        groupInfos.add(group);
        return sendGroups(groupInfos);
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_EDIT_GROUP;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        // Falls back to 136 only while no operation id is set: AddGroupRequest then gives its
        // own default, never a non-positive id.
        if (super.getOperationId() == ErrorCodes.OPERATION_ADD_GROUP) {
            return 136;
        }
        // Reaching here means the base operation id is positive and not OPERATION_ADD_GROUP, so
        // AddGroupRequest.getGroupId passes the base group id straight through.
        return super.getGroupId();
    }

    @Override
    public ApiError buildResult() {
        ApiError apiError = new ApiError();
        String errorMessage = "";
        if (getGroups() == null || getGroups().size() == 0) {
            errorMessage += "||GroupArraylist Null or Empty";
        }

        // The first failing group's validation result is returned
        for (GroupInfo groupInfo : getGroups()) {
            ApiError groupError = groupInfo.validate(true);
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

        // Example: a valid group list with an unset phone id yields " || INVALID PHONE ID PARAM"
        // and code 301, logged under this class's tag.
        if (TextUtils.isEmpty(errorMessage)) {
            apiError.setCode(0);
            return apiError;
        } else {
            LogBridge.e(TAG, errorMessage);
            apiError.setCode(301);
            apiError.setMessage(errorMessage);
        }
        return apiError;
    }
}
