/*
 * Holds one sensor trigger event: timestamp, type, data string, mesh id, sequence number and raw
 * payload. Integer fields start at failureCode and strings at null, so validate can tell which
 * were never set. validate collects its findings into one log line and returns 901 if anything
 * failed, otherwise 0.
 */
package com.jaldevex.cloud.sensor.trigger;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class SensorTriggerData 
{
	private static final String LOG_TAG = "SensorTriggerDataModel";
	
	long timestamp;
	int triggerType = ApiConstants.failureCode;
	String triggerData = null;
	int meshId  = ApiConstants.failureCode;
	int sequenceNumber = ApiConstants.failureCode; 
	String rawData = null;

	public long getTimestamp() {
		return timestamp;
	}

	public void setSequenceNumber(int sequenceNumber) 
	{
		this.sequenceNumber = sequenceNumber;
	}

	public void setTimestamp(long timestamp) 
	{
		this.timestamp = timestamp;
	}

	public void setRawData(String rawData) 
	{
		this.rawData = rawData;
	}
	public int getSequenceNumber() 
	{
		return sequenceNumber;
	}

	public void setTriggerType(int triggerType) 
	{
		this.triggerType = triggerType;
	}

	public void setTriggerData(String triggerData) 
	{
		this.triggerData = triggerData;
	}

	public String getRawData() 
	{
		return rawData;
	}

	public void setMeshId(int meshId) 
	{
		this.meshId = meshId;
	}

	public int getTriggerType() 
	{
		return triggerType;
	}

	public String getTriggerDataValue() 
	{
		return triggerData;
	}

	public int getMeshId() 
	{
		return meshId;
	}

	/**
	 * The checks are not short-circuited. Each failing check appends its text with no separator,
	 * so one log line can carry several messages run together.
	 */
	public int validate() 
	{
		String message = "";
		String triggerData = getTriggerDataValue();
		// TextUtils.isEmpty treats both null and "" as missing trigger data.
		if (TextUtils.isEmpty(triggerData)) 
		{
			message += "INVALID SENSOR TRIGGER DATA";
		}

		int meshId = getMeshId();
		if (meshId == ApiConstants.failureCode) 
		{
			message += "INVALID SENSOR MESH ID";
		}

		if (meshId == ApiConstants.failureCode) 
		{
			message += "INVALID TRIGGER SEQUENCE NUMBER";
		}
		// The return value is the only result callers see; 0 means valid, and
		// SensorTriggerDataRequest passes any other code straight through.
		if (!TextUtils.isEmpty(message))
		{
			LogBridge.e(LOG_TAG, message);
			return 901;
		}
		else 
		{
			return 0;
		}
	}

	

}
