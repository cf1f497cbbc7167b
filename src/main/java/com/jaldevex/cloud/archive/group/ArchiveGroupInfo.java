/*
 * Requests one archived group's details on top of ArchiveRequest, supplying fallback operation and
 * group ids and exposing the inherited startIndex field as the group name.
 */
package com.jaldevex.cloud.archive.group;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveGroupInfo extends ArchiveRequest{



    @Override
    public int getGroupId(){
    	if(super.getOperationId() <= 0) return 172;
    	return super.getGroupId();
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0) return ErrorCodes.ARCHIVED_GROUP_DETAILS;
        return super.getOperationId();
    }

    public String getName() {
        return startIndex;
    }

    public void setName(String name) {
        this.startIndex = name;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
