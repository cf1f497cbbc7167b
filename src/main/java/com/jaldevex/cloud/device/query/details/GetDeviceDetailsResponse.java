/*
 * Holds the single CloudDevice of a device-details reply. The constructor only passes the JSON to
 * ApiResponse, so the device stays null until setDevice is called.
 */
package com.jaldevex.cloud.device.query.details;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.CloudDevice;

import org.json.JSONObject;

public class GetDeviceDetailsResponse extends ApiResponse {

	CloudDevice device;
	
	public GetDeviceDetailsResponse(JSONObject json) {
		super(json);
	}

	public void setDevice(CloudDevice device){
		this.device = device;
	}
	
	public CloudDevice getDevice(){
		return device;
	}
}
