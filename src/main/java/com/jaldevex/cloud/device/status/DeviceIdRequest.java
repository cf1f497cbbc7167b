/*
 * Request that adds a device id to CloudRequest and makes that id part of validation.
 */
package com.jaldevex.cloud.device.status;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;

public class DeviceIdRequest extends CloudRequest {


    String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The inherited check runs first and its error code takes precedence; only when it returns 0
     * is the id tested, and a null or empty id then gives 1022.
     */
    @Override
    public int validateSubOrganization() {
        int status = super.validateSubOrganization();
        if (status == 0) {
            if (TextUtils.isEmpty(deviceId)) {
                status = 1022;
                return status;
            }
        }
        return status;
    }

    public String getDeviceId2() {
        return deviceId;
    }
}
