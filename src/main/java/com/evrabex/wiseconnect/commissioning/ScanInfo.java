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
	
}
