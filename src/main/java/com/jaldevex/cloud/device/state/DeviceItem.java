/*
 * Plain holder for one device entry in a state reply: id, last-seen time, type, name and model. Id
 * and last-seen start at ApiConstants.failureCode so unset values can be told apart. Type defaults
 * to 0 and the strings to null.
 */
package com.jaldevex.cloud.device.state;

import com.jaldevex.cloud.utils.ApiConstants;

public class DeviceItem {

	long deviceId = ApiConstants.failureCode;
	long lastSeen = ApiConstants.failureCode;
	
	int type;
	String name;
	String model;

	public long getDeviceId() {
		return deviceId;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getLastSeen() {
		return lastSeen;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}
}
