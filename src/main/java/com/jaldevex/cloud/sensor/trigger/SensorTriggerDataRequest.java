/*
 * Uploads a batch of trigger events; the timestamp doubles as the request id.
 * validateSubOrganization checks every SensorTriggerData entry before deferring to the parent's
 * check. The operation id falls back to 111 and the group id to 149 when no operation id was
 * assigned.
 */
package com.jaldevex.cloud.sensor.trigger;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;

import java.util.ArrayList;

public class SensorTriggerDataRequest extends CloudRequest	
{
	
	long timestamp;
	ArrayList<SensorTriggerData> triggerDataList = new ArrayList<SensorTriggerData>();

	public SensorTriggerDataRequest() {
		
		
	}
	@Override
	public long getRequestId() 
	{
		return timestamp;
	}

	@Override
	public void setRequestId(long timestamp) 
	 {
		this.timestamp = timestamp;
	}
	
	public void setTriggerDataList(ArrayList<SensorTriggerData> triggersDataList) 
	{
		this.triggerDataList = triggersDataList;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			return 111;
		}
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// The group fallback is keyed on the inherited operation id, matching the test in
		// getOperationId.
		if (super.getOperationId() <= 0) {
			return 149;
		}
		return super.getGroupId();
	}

	
	@Override
	public int validateSubOrganization() 
	{
		   String logMessage = "";

	        ArrayList<SensorTriggerData> triggerDataArrayList = getTriggerDataList();
	        // A null or empty list is rejected with 901 without consulting the parent check.
	        if (triggerDataArrayList != null && triggerDataArrayList.size() > 0) 
	        {
	            // Stops at the first entry whose validate is nonzero and returns that code, so
	            // later entries go unchecked. For example, [valid, no mesh id, no data] returns
	            // 901 from the second entry.
	            for (SensorTriggerData sensorTriggerData : getTriggerDataList()) 
	            {
	                if (sensorTriggerData.validate() != 0) 
	                {
	                    return sensorTriggerData.validate();
	                }
	            }
	        } else {
	            logMessage += "TRIGGER DATA ARRAY LIST EMPTY ||NO TRIGGER DATA";
	        }

	        if (!TextUtils.isEmpty(logMessage)) {
	            return 901;
	        }

	        return super.validateSubOrganization();
	}

	public ArrayList<SensorTriggerData> getTriggerDataList() 
	{
		return triggerDataList;
	}

	

	

}
