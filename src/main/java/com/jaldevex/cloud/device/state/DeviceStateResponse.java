/*
 * Holds DeviceItem entries and a count for a device-state reply. The constructor only passes the
 * JSON to ApiResponse, so items start empty and count stays 0 until set.
 */
package com.jaldevex.cloud.device.state;

import com.jaldevex.cloud.ApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceStateResponse extends ApiResponse {

	ArrayList<DeviceItem> items = new ArrayList<DeviceItem>();
	int count;
	
	public DeviceStateResponse(JSONObject json) {
		super(json);
	}
	
	public void setItems(ArrayList<DeviceItem> items){
		this.items = items;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public ArrayList<DeviceItem> getItems(){
		return items;
	}
	
	public int getCount(){
		return count;
	}

}
