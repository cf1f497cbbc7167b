/*
 * Callbacks that SensorScanManager uses to report each matching thermometer result, the finish
 * time, a stop, and scanner error codes.
 */
package com.evrabex.wiseconnect.scan.thermometer;

import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;

import java.util.List;

//Interface defining the result accumulator for sensor scan
public interface ThermometerScanListener {
    void onFinished(long timestamp);

    void onResult(WiSeSensorScanResult sensorScanResult);

    void onStopped();

    void onResults(List<WiSeSensorScanResult> results);

    void onError(int errorCode);
}
