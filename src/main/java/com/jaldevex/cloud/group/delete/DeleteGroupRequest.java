/*
 * Builds a group-deletion call from GroupInfo items added one by one or as a list, and overrides
 * validateSubOrganization with its own checks of phone id, group list and token. Operation and
 * group ids fall back to fixed defaults when the base class has no positive operation id.
 */
package com.jaldevex.cloud.group.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group.GroupInfo;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class DeleteGroupRequest extends CloudRequest {
    private static final String TAG = "WiSeCloudDeleteGroupRequest";
    long groupId;
    ArrayList<GroupInfo> groups = new ArrayList<>();

    @Override
    public long getRequestId() {
        return groupId;
    }

    @Override
    public void setRequestId(long requestId) {
        this.groupId = requestId;
    }

    /**
     * Appends to whatever list is current, including one passed earlier to setGroups.
     */
    public void addGroup(GroupInfo groupInfo) {
        groups.add(groupInfo);
    }

    public void setGroups(ArrayList<GroupInfo> groupInfos) {
        this.groups = groupInfos;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return ErrorCodes.OPERATION_DELETE_GROUP;
        }
        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 137;
        }
        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization() {
        String errorMessage = "";
        if (getPhoneId() == ApiConstants.failureCode) {
            errorMessage += "||" + "INVALID PHONE ID";
        }
        if (getGroups() == null || getGroups().size() == 0) {
            errorMessage += "||" + "INVALID GROUP ID";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMessage += "||" + "INVALID TOKEN";
        }
        // All failures are joined into one logged message; for example, an unset phone id with an
        // empty list logs "||INVALID PHONE ID||INVALID GROUP ID" and returns 302.
        if (TextUtils.isEmpty(errorMessage)) {
            return 0;
        } else {
            LogBridge.e(TAG, errorMessage);
            return 302;
        }
    }

    public ArrayList<GroupInfo> getGroups() {
        return groups;
    }
}
