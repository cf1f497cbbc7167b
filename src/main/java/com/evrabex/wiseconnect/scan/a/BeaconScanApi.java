/*
 * Contract for starting and stopping beacon scans, singly or for a list, each tied to the callback
 * that later receives results and completion; each method returns an int status code.
 */
package com.evrabex.wiseconnect.scan.a;

import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

import java.util.List;

public interface BeaconScanApi {

    public int startBeaconScan(WiSeMeshBeacon meshBeacon, BeaconScanCallback callback);

    public int stopAllScans(BeaconScanCallback callback);

    public int startBeaconScans(List<WiSeMeshBeacon> list, BeaconScanCallback callback);

    public int stopBeaconScan(WiSeMeshBeacon meshBeacon,BeaconScanCallback callback);
}
