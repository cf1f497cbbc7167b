/*
 * Carries one page of devices from a list-devices reply plus a count. The constructor only hands
 * the JSON to ApiResponse, so devices stay empty and count stays 0 until the setters fill them.
 * Count is stored separately and is not derived from the list size.
 */
package com.jaldevex.cloud.device.query;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.CloudDevice;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAllDevicesResponse extends ApiResponse {

	ArrayList<CloudDevice> devices = new ArrayList<CloudDevice>();
	int count;
	
	public GetAllDevicesResponse(JSONObject json) {
		super(json);
	}
	
	public void setDevices(ArrayList<CloudDevice> devices){
		this.devices = devices;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public ArrayList<CloudDevice> getDevices(){
		return devices;
	}
	
	public int getCount(){
		return count;
	}

}
