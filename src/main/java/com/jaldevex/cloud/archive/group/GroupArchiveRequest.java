package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.CloudRequest;

/**
 * Asks for one page of archived groups of one group type.
 */
public class GroupArchiveRequest extends CloudRequest {

    private int groupType;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
