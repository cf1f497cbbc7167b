/*
 * Request that carries one CloudDevice for a firmware update through a bridge, with a fallback
 * operation id.
 */
package com.jaldevex.cloud.device.firmware;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;

public class FirmwareUpdateViaBridgeRequest extends CloudRequest {

    private static final String TAG = "WiSeCloudFirmwareUpdateViaBridgeRequest";

    CloudDevice itemList;

    public void setItemList(CloudDevice itemList) {
        this.itemList = itemList;
    }

    /**
     * A zero or negative id from CloudRequest becomes 999, so 0 gives 999 and 4 stays 4.
     */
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
