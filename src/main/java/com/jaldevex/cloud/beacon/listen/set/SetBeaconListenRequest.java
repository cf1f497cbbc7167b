/*
 * Request carrying a beacon uuid, beacon and device cloud ids, a type and an action.
 * validateSubOrganization runs the parent check first, then rejects an empty uuid, and ids or an
 * action equal to -1, returning 608 on any failure and 0 otherwise. getGroupId returns 159 until
 * an operation id above zero is set.
 */
package com.jaldevex.cloud.beacon.listen.set;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

public class SetBeaconListenRequest extends CloudRequest {

	private static String logTag = "WiseCloudSetBeaconListenRequest";
	String uuid;
	long beaconCloudId;
	long deviceCloudId;
	int type;
	int action;

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 159;
		}
		return super.getGroupId();
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setBeaconCloudId(long beaconId) {
		this.beaconCloudId = beaconId;
	}

	public void setDeviceCloudId(long deviceId) {
		this.deviceCloudId = deviceId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public int validateSubOrganization() {
		String logString = "";
		// A nonzero parent code alone is enough to yield 608.
		int result = super.validateSubOrganization();
		if(TextUtils.isEmpty(getUuid())){
			logString += "" + "||INVALID BEACON UUID";
		}
		
		// Only an explicit -1 is rejected. The long and int fields default to 0, so unset ids and
		// action pass, and type is never checked.
		if(getDeviceCloudId() == -1L){
			logString += "||INVALID DEVICE CLOUD ID";
		}
		
		if(getBeaconCloudId() == -1L){
			logString += "||INVALID BEACON CLOUD ID";
		}
		
		if(getAction() == -1){
			logString += "||INVALID ACTION";
		}
		if (!TextUtils.isEmpty(logString) || result != 0) {
			LogBridge.e(logTag, logString);
			return 608;
		}
		return 0;
	}
    
	public int getType(){
		return type;
	}

	public long getBeaconCloudId() {
		return beaconCloudId;
	}

	public long getDeviceCloudId() {
		return deviceCloudId;
	}

	public String getUuid() {
		return uuid;
	}

	public int getAction() {
		return action;
	}

}
