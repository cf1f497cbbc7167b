/*
 * Holds a name and a count and reuses the archived-groups fallbacks, ErrorCodes.ARCHIVED_GROUPS
 * and group id 166, the same pair AllArchivedGroupsRequest returns while the inherited operation
 * id is not positive.
 */
package com.jaldevex.cloud.archive.user;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveUserInfo extends CloudRequest{

    String name;
    int count;


    @Override
    public int getGroupId(){
    	if(super.getOperationId() <= 0) return 166;
    	return super.getGroupId();
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0) return ErrorCodes.ARCHIVED_GROUPS;
        return super.getOperationId();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
