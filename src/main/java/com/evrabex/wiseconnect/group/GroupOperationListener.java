package com.evrabex.wiseconnect.group;

import android.bluetooth.BluetoothDevice;

/**
 * Group operation callback and current status of execution.
 */

public interface GroupOperationListener {

    /**
     * Both overloads exist; the failure paths in WiSeMeshGroup pass int codes, so the int version
     * is the one called there.
     */
    @Deprecated
    void onResult(WiSeMeshGroup group, long result);

    @Deprecated
    void onResult(WiSeMeshGroup group, int result);

    /**
     * Returns the bytes the caller wants sent back for the responding device.
     */
    byte[] onDeviceResponse(BluetoothDevice device, long macAddress, int deviceType);

}
