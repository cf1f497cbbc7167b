/*
 * Callbacks through which SensorScanManager hands sensor scan events to the app: one decrypted and
 * validated advertisement at a time, a finish notice carrying the subscriber's mesh device, and an
 * error code.
 */
package com.evrabex.wiseconnect.sensors;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.List;

/**
 *
 * Listener for receiving sensor scan result details
 *
 */
public interface SensorScanListener {

    /**
     * This method will be invoked when a sensor is found in
     * range, which is currently scanning for sensors
     * @param scanResult
     */
    void onScanResult(WiSeSensorScanResult scanResult);

    void onScanResults(List<WiSeSensorScanResult> scanResults);
    void onScanFinished(WiSeMeshDevice meshDevice);
    /**
     * Receives the errorCode extra of a failed-scan broadcast, or 0 when the broadcast carries
     * none.
     */
    void onScanError(int errCode);
    void onScanStopped();
}
