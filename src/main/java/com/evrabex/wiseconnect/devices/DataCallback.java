package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;

import com.evrabex.wiseconnect.WiSeMeshDevice;

/**
 * Callback for raw data from a device; the currentMilliSeconds parameters carry a timestamp for
 * each event.
 */
public interface DataCallback {

    /**
     * This callback returns {@link WiSeMeshDevice}
     */
    void onStatus(WiSeMeshDevice device, int operation);

    void onStatusAt(WiSeMeshDevice device, int operation,long currentMilliSeconds);

    /**
     * This callback returns {@link WiSeMeshDevice} and the received data
     */
    void onDataReceived(WiSeMeshDevice device, byte[] data,long currentMilliSeconds);


    /**
     * Returns the bytes to send to remoteDevice for the given group and type.
     */
    byte[] encodePayload(BluetoothDevice remoteDevice,long groupId,int type);

}
