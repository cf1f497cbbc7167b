package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

/**
 * The Interface BeaconConfigurationCallback.<br>
 * This interface provide a call back to application from SDK.
 * This callback will response with the result of beacon configuration
 * operations.
 */
public interface BeaconConfigurationCallback {


    /**
     * This callback is for provide response of configure Beacon operation.
     *
     * @param device          WiSe Ble Device Object.
     * @param beaconMeshDevice This is the beacon data object.
     * @param error           the operation error
     */
    void onConfigured(WiSeMeshDevice device, WiSeBeaconData beaconMeshDevice, OperationError error);

    /**
     * This callback is for provide response of beacon listener configuration.
     *
     * @param device WiSe Ble Device Object.
     * @param beacon This is the MeshBeacon object.
     */
    void onListenerConfigured(WiSeMeshDevice device, WiSeMeshBeacon beacon);

}
