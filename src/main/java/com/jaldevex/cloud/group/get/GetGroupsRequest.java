package com.jaldevex.cloud.group.get;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of groups of one group type.
 */
public class GetGroupsRequest extends CloudRequest {

    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
