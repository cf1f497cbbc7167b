/*
 * Declares the same three callbacks as DataCallback2: result notification, incoming payload, and
 * bytes requested for a remote device and operation code.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public interface DataListener {
    abstract void onResult(WiSeMeshDevice device, int seq_number);
    abstract void onData(WiSeMeshDevice data, byte[] payaload, long seq_number);
    abstract byte[] readBytes(BluetoothDevice remoteDevice, long seq_number, int operationCode);
}
