package com.jaldevex.cloud.device.edit;

import android.text.TextUtils;

import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * Edit request that reuses the add-device request; each add replaces the list instead of growing
 * it.
 */
public class EditDeviceRequest extends AddDeviceRequest{

	
	private static final String TAG = "WiSeCloudEditDeviceRequest";

	@Override
	public int addDevice(CloudDevice device){
		
		// A single device becomes a one-element list, so earlier devices are dropped.
		ArrayList<CloudDevice> devices = new ArrayList<CloudDevice>(1);
		devices.add(device);
		return setDevices(devices);
	}
	
	@Override
	public int getOperationId(){
		
		if(super.getOperationId()<=0)
			return ErrorCodes.OPERATION_EDIT_DEVICE;
		else
			return super.getOperationId();
	}
	
	@Override
	public int setDevices(ArrayList<CloudDevice> devices){
		this.devices = devices;
		// Setting the list validates it straight away and returns that status.
		return validateSubOrganization();
	}
	
	@Override
	public int getGroupId(){
		
		if(super.getOperationId()<=0)
			return 100;
		else
			return super.getGroupId();
	}
	
	
	@Override
	public int validateSubOrganization() {
		
		String errorString = "";
		
		if((getDevices() == null) || (getDevices().size() == 0)){
			errorString = errorString + " || INVALID DEVICE ARRAY LIST";
		}
		
		// Only the first device's own validation result is returned
		if(devices != null){
			for(CloudDevice device: devices){
				// Because of this return, the phone id and token checks below run only when the
				// list is null or empty.
				return device.validate(true);
			}
		}
		
		if(getPhoneId() == ApiConstants.failureCode){
			errorString = errorString + " || INVALID PHONE ID";
		}

		if(TextUtils.isEmpty(getToken())){
			errorString = errorString + " || INVALID TOKEN";
		}
		
		if(TextUtils.isEmpty(errorString))
			return 0;
		else{ LogBridge.e(TAG, errorString);
			// Reached only with no devices, so 206 always comes with the device-list message.
			return 206;
		}
	}
	
	@Override
	public ArrayList<CloudDevice> getDevices() {
		return devices;
	}

}
