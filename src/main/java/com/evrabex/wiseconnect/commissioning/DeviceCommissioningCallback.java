/*
 * Receives the events of commissioning one scanned device, each tagged with its WiSeScanResult. In
 * WiSeScanResult, pairing failures arrive through onComplete, vendor devices through
 * onDeviceCommissioned and runTest failures through onCancelled.
 */
package com.evrabex.wiseconnect.commissioning;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

/**
 * Callback interface used to notify the status of device commissioning.
 */
public interface DeviceCommissioningCallback {

    void onStarted(WiSeScanResult scanResult);

    void onStateChanged(WiSeScanResult scanResult, int state);

    void onDataReceived(WiSeScanResult scanResult, int packetType, byte[] data);

    void onDeviceCommissioned(WiSeScanResult scanResult, WiSeMeshDevice device);

    void onResult(WiSeScanResult scanResult, OperationError error);

    void onFailed(WiSeScanResult scanResult);

    void onDeviceReady(WiSeScanResult scanResult, WiSeMeshDevice dev);

    void onComplete(WiSeScanResult scanResult, OperationError operationError);

    void onCancelled(WiSeScanResult scanResult,OperationError error);
}
