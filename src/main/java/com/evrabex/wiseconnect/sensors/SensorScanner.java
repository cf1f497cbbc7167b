/*
 * Contract for starting and stopping sensor scans for one mesh device or a list of them. Results
 * go to a SensorScanListener, and every method returns an int status code.
 */
package com.evrabex.wiseconnect.sensors;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.util.List;

/**
 * Scan the sensors in range
 */
public interface SensorScanner {

    /**
     * Method to start scanning sensor packets in range
     * @param scanListener
     */
    int startScan(WiSeMeshDevice meshDevice, SensorScanListener scanListener);

    int stopScan(SensorScanListener scanListener);

    int startScan(List<WiSeMeshDevice> deviceList, SensorScanListener scanListener);


    boolean isScanning();

    int stopScan(WiSeMeshDevice scannedDevice, SensorScanListener listener);
}
