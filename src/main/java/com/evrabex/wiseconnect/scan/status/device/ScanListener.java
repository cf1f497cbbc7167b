package com.evrabex.wiseconnect.scan.status.device;

import com.evrabex.wiseconnect.util.OperationError;

import java.util.List;

/**
 * Callback object for handling the scan result
 */
public interface ScanListener
{
    /**
     * Scan started
     */
    void onScanStarted(WiSeDeviceStatusScanData scanData);

    /**
     * Scan failed.
     */
    void onScanFailed(WiSeDeviceStatusScanData scanData, OperationError error);

    /**
     * Scan result received.
     */

    void onResultReceived(WiSeDeviceStatusScanData scanData, WiSeDeviceStatusScanResult result);

    /**
     * List of scan results received.
     */
   void onResultsReceived(WiSeDeviceStatusScanData scanData, List<WiSeDeviceStatusScanResult> result);

    /**
     * Create packet to configure the scan
     */
    byte[] createPacket(long counter, int levelId);
   	
}
