/*
 * Callbacks for a status scan. StatusScanManager passes decrypted data with the current time to
 * onScanData, and error codes to onScanError.
 */
package com.evrabex.wiseconnect.scan.statusscan;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public interface ScanResultCallback {

    byte[] extractPayload(BluetoothDevice scannedDevice, long macId, int rssi);

    void onScanData(WiSeMeshDevice device, byte[] eventData, long time);

    void onScanError(WiSeMeshDevice device, int errorCode);
}
