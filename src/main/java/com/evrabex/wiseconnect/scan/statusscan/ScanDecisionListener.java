/*
 * Declares two hooks that each take a device and its ScanResultCallback and return an int.
 */
package com.evrabex.wiseconnect.scan.statusscan;

import com.evrabex.wiseconnect.WiSeMeshDevice;

public interface ScanDecisionListener {

    int onStatusAccepted(WiSeMeshDevice device, ScanResultCallback callback);

    int onStatusRejected(WiSeMeshDevice device, ScanResultCallback callback);
}
