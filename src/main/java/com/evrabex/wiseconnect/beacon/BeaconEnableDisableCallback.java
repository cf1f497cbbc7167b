package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

/**
 * The Interface BeaconEnableDisableCallback.<br>
 * This interface provide a call back to application from SDK.
 * This callback will response with details about this operation successfully
 * performed or failed.
 */
public interface BeaconEnableDisableCallback {


    /**
     * This callback is for provide response of Enable Disable Beacon operation.
     *
     * @param device          WiSe Ble Device Object.
     * @param beaconMeshDevice This is the MeshBeacon object.
     * @param error           the operation error
     * @param operationType the operation type
     */
    void onEnableDisable(WiSeMeshDevice device, WiSeBeaconData beaconMeshDevice, OperationError error, int operationType);


    /**
     * This callback is for provide response of Enable Disable Beacon Listener operation.
     *
     * @param device        WiSe Ble Device Object.
     * @param beacon        This is the MeshBeacon object.
     * @param operationType the operation type
     */


    void onEnableDisableListener(WiSeMeshDevice device, WiSeMeshBeacon beacon, int operationType);

}
