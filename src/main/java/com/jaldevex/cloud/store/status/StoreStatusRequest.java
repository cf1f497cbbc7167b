/*
 * Adds only id defaults to the cloud request: operation 111 and group 176 when the parent's
 * operation id is 0 or less.
 */
package com.jaldevex.cloud.store.status;

import com.jaldevex.cloud.CloudRequest;

public class StoreStatusRequest extends CloudRequest {

    @Override
    public int getOperationId() {
        return super.getOperationId() <= 0 ? 111 : super.getOperationId();
    }

    @Override
    public int getGroupId() {
        return super.getOperationId() <= 0 ? 176 : super.getGroupId();
    }
}
