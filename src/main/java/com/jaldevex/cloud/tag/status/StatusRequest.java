package com.jaldevex.cloud.tag.status;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

/**
 * Status request; it reuses ITEM_UPLOAD_OPERATION as its default operation but has its own group
 * 197.
 */
public class StatusRequest extends CloudRequest {

    @Override
    public int getOperationId() {
        // Shares the upload operation id, so the group id is what sets it apart.
        if (super.getOperationId() <= 0)
            return ErrorCodes.ITEM_UPLOAD_OPERATION;

        return super.getOperationId();
    }

    // Falls back to this request's default group when no operation id is set.
    @Override
    public int getGroupId() {
        if (super.getOperationId() <= 0) {
            return 197;
        }
        return super.getGroupId();
    }
     
}
