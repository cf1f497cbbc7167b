package com.evrabex.wiseconnect.bridge;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

/**
 * This interface is used to get notified regarding a devices operation status
 */

public interface MeshDeviceListener {
    /**
     * Called with the status of an operation performed on a device.
     *
     * @param device the device on which operation is performed
     * @param status the status of the operation
     */
    void onDeviceStatus(WiSeMeshDevice device, OperationError status);

    /**
     * Called when a device has been discovered
     *
     * @param device the device that has been discovered
     */
    void onDeviceFound(WiSeMeshDevice device);
}
