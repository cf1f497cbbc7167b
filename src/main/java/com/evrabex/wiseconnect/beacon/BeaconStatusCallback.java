package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.util.OperationError;

/**
 * The interface Beacon status callback.
 */
public interface BeaconStatusCallback {
    /**
     * This Will provide callback with all beacon response.
     *
     * @param meshBeacon holding beacon info.
     */
    void onBeacon(WiSeMeshBeacon meshBeacon);

    /**
     * Reports a status value for the given beacon; the meaning of the integer is set by the caller
     * of this callback.
     */
    void onBeaconStatus(WiSeMeshBeacon meshBeacon, int status);

    /**
     * Reports the outcome of a beacon operation, with the error describing success or failure.
     */
    void onBeaconResult(WiSeMeshBeacon meshBeacon, OperationError operationError);
}
