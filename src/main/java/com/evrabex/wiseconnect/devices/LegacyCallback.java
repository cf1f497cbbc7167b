/*
 * Deprecated callback that reports a device's status code and a numeric value, and asks the caller
 * to build each payload's bytes.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

@Deprecated
public interface LegacyCallback {

    @Deprecated
    void onStatus(WiSeMeshDevice device, int operation);

    @Deprecated
    void onValue(WiSeMeshDevice device, long count);

    byte[] encodePayload(BluetoothDevice remoteDevice,long groupId,int type);

}
