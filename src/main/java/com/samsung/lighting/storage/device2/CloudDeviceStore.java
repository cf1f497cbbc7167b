/*
 * Declares a read of cloud devices as a list of StatusUpdateModel, and two writes that return
 * nothing: one saves a device and one links two ids with a status.
 */
package com.samsung.lighting.storage.device2;

import com.jaldevex.cloud.StatusUpdateModel;

import java.util.ArrayList;

public interface CloudDeviceStore {
    ArrayList<StatusUpdateModel> getCloudDevices();

    void saveCloudDevice(long cloudBridgeId, int bridgeIndex, String deviceKey, int deviceType, int state);

    void linkCloudDevice(long id, long otherId, int status);
}
