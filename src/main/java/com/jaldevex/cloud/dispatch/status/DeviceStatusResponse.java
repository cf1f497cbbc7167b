/*
 * Holds the status, timestamp, device id, count and name sent back for a device status request;
 * the JSON goes to ApiResponse and the fields are filled through setters.
 */
package com.jaldevex.cloud.dispatch.status;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import org.json.JSONObject;

public class DeviceStatusResponse extends ApiResponse {
	
	/**
	 * Numeric fields start at ApiConstants.failureCode and name at ApiConstants.token, so a getter
	 * returns that value for any field no setter filled.
	 */
	int status    = ApiConstants.failureCode;
	long timestamp = ApiConstants.failureCode;
	long deviceId = ApiConstants.failureCode;
	int count     = ApiConstants.failureCode;
	String name   = ApiConstants.token;
	
	public DeviceStatusResponse(JSONObject jsonResults) {
		super(jsonResults);
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public void setCount(int count) {
		this.count = count;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public int getStatus() {
		return status;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public long getDeviceId() {
		return deviceId;
	}
	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}	
	
	
}
