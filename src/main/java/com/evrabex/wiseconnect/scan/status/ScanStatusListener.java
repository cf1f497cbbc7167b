/*
 * Callback contract for status scanning: implementers receive one or many
 * WiSeAdvancedOperationResult values for a mesh device, with timestamps, receive scan errors as
 * OperationError, and turn a Bluetooth device's advertisement into bytes.
 */
package com.evrabex.wiseconnect.scan.status;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

public interface ScanStatusListener {

    public void onStatusResult(WiSeMeshDevice scannedMeshDevice, WiSeAdvancedOperationResult result, long currentTime);

    public void onStatusChanged(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult result, long currentTimeMillis);

    public void onStatusResults(WiSeMeshDevice deviceSearched, WiSeAdvancedOperationResult[] result);

    public byte[] parseAdvertisement(BluetoothDevice device, long currentTime, int options);

    public void onScanError(WiSeMeshDevice fromDevice,
                            OperationError error, long timestamp);

}
