/*
 * Carries a single timestamp for a sync request; it stays 0 until setTimestamp is called.
 */
package com.jaldevex.cloud.api.sync;

import com.jaldevex.cloud.CloudRequest;

public class SyncRequest extends CloudRequest {

    long timestamp;

    /**
     * Returns 123 while the base operation id is zero or below; only a positive operation id lets
     * the base group id through.
     */
    @Override
    public int getGroupId() {
        if(super.getOperationId() <= 0){
            return 123 ;
        }
        return super.getGroupId();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
