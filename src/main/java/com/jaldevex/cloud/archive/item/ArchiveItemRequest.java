/*
 * Requests archived items, carrying a label, a timestamp and a size that default to null and zero.
 * While the inherited operation id is zero or negative, it reports ErrorCodes.ARCHIVED_ITEMS and
 * group id 415. Both getters test the operation id, so without a positive one the group id is 415
 * whatever was set.
 */
package com.jaldevex.cloud.archive.item;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveItemRequest extends CloudRequest {

    String label;
    long timestamp;
    int size;

    @Override
    public int getGroupId(){
    	if(super.getOperationId() <= 0) return 415;
    	return super.getGroupId();
    }

    @Override
    public int getOperationId() {
        if(super.getOperationId() <= 0) return ErrorCodes.ARCHIVED_ITEMS;
        return super.getOperationId();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
