package com.evrabex.wiseconnect.commissioning;

/**
 * Holds the scan result of a discovered device together with its
 * rssi, device type and scan record.
 *
 */
public class ScanInfo 
{

	WiSeScanResult result;
	/**
	 * Plain int fields keep their zero default until a setter runs.
	 */
	int rssi,deviceType;
	/**
	 * The array is stored by reference, so callers sharing it see later changes.
	 */
	byte [] scanRecord;
	
	public WiSeScanResult getResult() 
	{
		return result;
	}
	public void setRssi(int value)
	{
		rssi=value;
	}
	public void setResult(WiSeScanResult value) 
	{
		result=value;
	}
	public void setScanRecord(byte[] value) 
	{
		scanRecord=value;
	}
	
	public int getRssi() 
	{
		return rssi;
	}
	public void setDeviceType(int value)
	{
		deviceType=value;
	}
	public byte[] getScanRecord() 
	{
		return scanRecord;
	}
	public int getDeviceType()
	{
		return deviceType;
	}

	public void setScanResult(WiSeScanResult value)
	{
		result=value;
	}

	/** The mesh id to pair the device with; DevicePacketBuilder reads it as getRssi(). */
	public void setDeviceId(int value)
	{
		rssi=value;
	}

	/** 1 when the device is to stay connectible; DevicePacketBuilder reads it as getDeviceType(). */
	public void setConnectible(int value)
	{
		deviceType=value;
	}

	/** The pairing key; DevicePacketBuilder reads it as getScanRecord(). */
	public void setSecurityCode(byte[] value)
	{
		scanRecord=value;
	}
	
}
