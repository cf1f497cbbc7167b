/*
 * Plain holder for one scan result: the device, its signal strength, and the raw advertising,
 * scan-response and extra byte arrays. The setters are protected and the device field is
 * package-private, so only this package or subclasses fill it in, while other callers read through
 * the public getters.
 */
package com.evrabex.wiseconnect.util;

import android.bluetooth.BluetoothDevice;

/**
 * Holds the device, rssi and raw data of a scan result.
 *
 */
public class ScanResult2
{
    BluetoothDevice device;
    /**
     * Stays 0 until setRssi is called, because nothing else sets it.
     */
    private int rssi;
    /**
     * The arrays are stored and handed back as the same references with no copy, so a change made
     * through one getter's result shows in every later read.
     */
    private byte[] scanResponse;
    private byte[] advData;
    private byte[] extraData;

    public ScanResult2()
    {

    }

    public BluetoothDevice getDevice()
    {
        return device;
    }

    protected void setDevice(BluetoothDevice device)
    {
        this.device = device;
    }


    protected void setRssi(int rssi)
    {
        this.rssi = rssi;
    }

    protected void setScanResponse(byte[] scanResponse)
    {
        this.scanResponse = scanResponse;
    }

    public int getRssi()
    {
        return rssi;
    }

    protected void setAdvData(byte[] advData)
    {
        this.advData = advData;
    }

    protected void setExtraData(byte[] extraData)
    {
        this.extraData = extraData;
    }

    public byte[] getAdvData()
    {
        return advData;
    }

    public byte[] getScanResponse()
    {
        return scanResponse;
    }

    public byte[] getExtraData()
    {
        return extraData;
    }


}
