package com.evrabex.wiseconnect.beacon;

import com.evrabex.wiseconnect.util.OperationError;

/**
 * The Interface BeaconCalibrationCallback.<br>
 * This interface provide a call back to application from SDK.
 * This callback will response with calibrated value of beacon device.
 */
public interface BeaconCalibrationCallback {

    /**
     * Error.
     *
     * @param errorCode the error code
     */
    void onError(int errorCode);

    /**
     * This callback will response with calibrated value of beacon device.
     *
     * @param meshBeacon This is the WiSeMeshBeacon object.
     * @param value     This is the integer value of the calibrated data that has been calibrated.
     */
    @Deprecated
    void onCalibrated(WiSeMeshBeacon meshBeacon, int value);

    /**
     * Replacement for the deprecated onCalibrated. BeaconConfigurator sends every failure it
     * detects, such as Bluetooth being off or the beacon being invalid, through this method
     * together with the operation error.
     */
    void onCalibratedResult(WiSeMeshBeacon meshBeacon, OperationError error);
}
