/*
 * Holds a scan timeout, a retry count starting at 0 and a payload byte array, each set and read
 * through plain accessors without validation.
 */
package com.evrabex.wiseconnect.commissioning;

/**
 * Scan param for commissioning
 *
 */
public class ScanParams
{
	private int timeout;
	private int retryCount=0;
	private byte []payload;
	
	public int getTimeout()
	{
		return timeout;
	}
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	public void setPayload(byte[] payload) 
	{
		this.payload=payload;
	}
	public void setRetryCount(int retryCount)
	{
		this.retryCount=retryCount;
	}
	public byte[] getPayload()
	{
		return payload;
	}
	public int getRetryCount()
	{
		return retryCount;
	}
	
}
