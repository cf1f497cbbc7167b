/*
 * Starts or stops scanning for one ThermometerScanListener; SensorScanManager returns 0 or 106.
 */
package com.evrabex.wiseconnect.scan.thermometer;

public interface ThermometerScanner {
    int startScan(ThermometerScanListener listener);
    int stopScan(ThermometerScanListener listener);
}
