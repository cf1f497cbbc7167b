/*
 * Callback that hands back a device and an operation code through two separate methods.
 */
package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public interface StatusCallback {

    void onDevice(WiSeMeshDevice device);
    void onCode(int operation);
}
