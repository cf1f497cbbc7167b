/*
 * Builds a device-deletion request on top of CloudRequest. Callers collect CloudDevice entries
 * through addDevice or setDevices. validateSubOrganization runs the parent's check first, and only
 * if that passes does it require a non-empty list in which every device has a positive
 * last-heartbeat value.
 */
package com.jaldevex.cloud.device.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class DeleteDeviceRequest extends CloudRequest {
	
	private static final String TAG = "WiSeCloudDeleteDeviceRequest";
	
	/**
	 * Starts as an empty list; setDevices replaces the reference outright, so it may become null.
	 */
	ArrayList<CloudDevice> devices = new ArrayList<CloudDevice>();
	
	public void addDevice(CloudDevice device){
		devices.add(device);
	}
	
	public void setDevices(ArrayList<CloudDevice> devices){
		this.devices = devices;
	}
	
	@Override
	public int getOperationId(){
		
		if(super.getOperationId()<=0)
			return ErrorCodes.OPERATION_DELETE_DEVICE;
		else
			return super.getOperationId();
	}
	
	@Override
	public int getGroupId(){
		
		// Keyed on the parent's operation id rather than its group id: when that id is zero or
		// below, 109 is returned.
		if(super.getOperationId()<=0)
			return 109;
		else
			return super.getGroupId();
	}
	
	@Override
	public int validateSubOrganization() {
		
		
		int status = super.validateSubOrganization();
		if(status == 0){
			String errorString = "";
				
			if((getDevices() == null) || (getDevices().size() == 0)){
				errorString = errorString + " || INVALID DeviceId List";
			}

			if(getDevices() != null){
				// The loop stops at the first device whose heartbeat is zero or below, so the
				// message is added once however many devices fail.
				for(CloudDevice device: getDevices()){
					if(device.getLastHeartbeat() <= 0){
						errorString = errorString + " || INVALID DEVICE ID ";
						break;
					}
				}
			}
			
			if(TextUtils.isEmpty(errorString))
				return 0;
			else { LogBridge.e(TAG, errorString);
				// Any list problem gives 201; a nonzero status from the parent check skips this
				// block and is returned unchanged.
				status = 201;
			} 
		}
		return status;
	}

	public ArrayList<CloudDevice> getDevices() {
		return devices;
	}

	

	

}
