/*
 * Reuses the page size of the inherited groups archive request as the group type, so both
 * accessors read and write one field.
 */
package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.archive.groups.AllArchivedGroupsRequest;

/**
 * Asks for one page of archived groups of one group type: the groups archive request the group
 * service sends, which carries the type as its page size.
 */
public class GroupArchiveRequest extends AllArchivedGroupsRequest {

    public int getGroupType() {
        return getPageSize();
    }

    public void setGroupType(int groupType) {
        setPageSize(groupType);
    }
}
