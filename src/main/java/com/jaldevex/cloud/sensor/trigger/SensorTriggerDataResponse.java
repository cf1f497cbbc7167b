/*
 * Wraps the server's reply to a trigger-data call. The parent class takes the JSON at
 * construction, and decoded trigger entries are attached later through setTriggerDataList. The
 * list starts empty rather than null.
 */
package com.jaldevex.cloud.sensor.trigger;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorTriggerDataResponse extends ApiResponse 
{
	ArrayList<SensorTriggerData> triggerDataList = new ArrayList<SensorTriggerData>();

	public SensorTriggerDataResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
	public void setTriggerDataList(ArrayList<SensorTriggerData> triggerDataList) 
	{
		this.triggerDataList = triggerDataList;
	}
	public ArrayList<SensorTriggerData> getTriggerDataList() 
	{
		return triggerDataList;
	}
}
