/*
 * A CloudRequest for a list of ExportRequest groups. Here getRequestId and setRequestId read and
 * write the timestamp field. Operation and group ids become ErrorCodes.sceneError and 411 when the
 * inherited operation id is zero or less. validateSubOrganization adds a message for a
 * failure-code phone id, a null or empty group list, and an empty token, logs the messages and
 * returns 220, or returns 0 when all three checks pass.
 */
package com.jaldevex.cloud.group.scene;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class SceneResponse extends CloudRequest {

    private final String logTag = this.getClass().getSimpleName();
    ArrayList<ExportRequest> groups = new ArrayList<>();
    long timestamp;

    @Override
    public long getRequestId() {
        return timestamp;
    }

    @Override
    public void setRequestId(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addGroup(ExportRequest group) {
        // Adds the argument as given, null included; after setGroups(null) this call throws
        // NullPointerException.
        groups.add(group);
    }

    public void setGroups(ArrayList<ExportRequest> groups) {
        this.groups = groups;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.sceneError;

        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0)
            return 411;

        return super.getGroupId();
    }

    @Override
    public int validateSubOrganization() {
        String error = "";

        if (getPhoneId() == ApiConstants.failureCode)
            error += "||INVALID PHONE ID";

        if (getGroups() == null || getGroups().size() == 0)
            error += "||INVALID SCENE ID";

        if (TextUtils.isEmpty(getToken()))
            error += "||INVALID TOKEN";


        // Example: a valid phone id and one group, with an empty token, give "||INVALID TOKEN", so
        // the message is logged and 220 is returned.
        if (TextUtils.isEmpty(error))
            return 0;

        LogBridge.error(logTag, error);
        return 220;
    }

    public ArrayList<ExportRequest> getGroups() {
        return groups;
    }
}
