/*
 * Request naming the CloudDevice whose item list is wanted; getOperationId turns any zero or
 * negative inherited id into 999, so -1 becomes 999.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;

public class ItemListRequest extends CloudRequest {
    CloudDevice itemList;

    public void setItemList(CloudDevice itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getOperationId() {
        if (super.getOperationId() <= 0) {
            return 999;
        }
        return super.getOperationId();
    }

    public CloudDevice getItemList() {
        return itemList;
    }
}
