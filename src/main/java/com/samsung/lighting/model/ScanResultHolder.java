/*
 * Wraps one commissioning scan result with public, mutable selection, connection, signal, label
 * and raw-data fields.
 */
package com.samsung.lighting.model;

import com.evrabex.wiseconnect.commissioning.WiSeScanResult;

public class ScanResultHolder {
    public WiSeScanResult scanResult;

    public boolean selected;
    public boolean connected;
    public int signalStrength;
    public String label;
    public byte[] rawData;

}
