/*
 * A CloudRequest that also carries an ExportRequest list, created empty when the object is built.
 * When the inherited operation id is zero or less, getOperationId returns
 * ErrorCodes.groupListError and getGroupId returns 410; otherwise both return the inherited
 * values.
 */
package com.jaldevex.cloud.group.list;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

public class GroupListResponse extends CloudRequest {

    List<ExportRequest> groups = new ArrayList<>();

    public void setGroups(List<ExportRequest> groups) {
        this.groups = groups;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0)
            return ErrorCodes.groupListError;

        return super.getOperationId();
    }

    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0)
            return 410;

        return super.getGroupId();
    }

    public List<ExportRequest> getGroups() {
        return groups;
    }
}
