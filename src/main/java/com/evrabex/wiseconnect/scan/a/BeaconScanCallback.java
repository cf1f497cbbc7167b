/*
 * Receives a scan's outcomes: each matched beacon result, an integer error code, and completion.
 */
package com.evrabex.wiseconnect.scan.a;

import com.evrabex.wiseconnect.beacon.WiSeBeaconScanResult;

public interface BeaconScanCallback {

    public void onScanResult(WiSeBeaconScanResult wiSeBeaconScanResult);

    public void onScanError(int errorCode);

    public void onScanComplete();
}
