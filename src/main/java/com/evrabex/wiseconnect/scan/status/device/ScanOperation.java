package com.evrabex.wiseconnect.scan.status.device;

import com.evrabex.wiseconnect.util.OperationResult;

public abstract class ScanOperation
{
    /**
     * Track if the scan operation is running
     */
   public abstract boolean isRunning();

    /**
     * Start scan
     */
   public abstract OperationResult startScan(WiSeDeviceStatusScanData tData, ScanListener listener);
    
    /**
     * Stop scan
     */
   public abstract OperationResult stopScan(WiSeDeviceStatusScanData scanData, ScanListener scanListener);

    /**
     * Send command
     */
	public abstract OperationResult sendCommand(WiSeDeviceStatusScanData scanData, ScanListener scanListener) ;
		
    
}
