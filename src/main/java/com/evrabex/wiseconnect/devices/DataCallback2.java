/*
 * Callback contract for a result, an incoming payload with a long sequence number, and bytes
 * supplied per remote device and operation code.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public interface DataCallback2 {
    abstract void onResult(WiSeMeshDevice device, int seq_number);

    abstract void onData(WiSeMeshDevice data, byte[] payaload, long seq_number);

    abstract byte[] readBytes(BluetoothDevice remoteDevice, long seq_number, int operationCode);
}
