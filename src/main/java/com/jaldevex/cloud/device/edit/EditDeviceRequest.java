/*
 * Turns the add-device request into an edit request. Every change to the device list goes through
 * setDevices, which stores the list and at once returns the validation result, so addDevice and
 * setDevices report 0 or an error code. Validation does not call the parent's check. It runs each
 * device's own validate(true), then checks phone id and token.
 */
package com.jaldevex.cloud.device.edit;

import android.text.TextUtils;

import com.jaldevex.cloud.device.CloudDevice;
import com.jaldevex.cloud.device.request.AddDeviceRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class EditDeviceRequest extends AddDeviceRequest{

	
	private static final String TAG = "WiSeCloudEditDeviceRequest";

	@Override
	public int addDevice(CloudDevice device){
		
		// Replaces any earlier list with a one-element list rather than appending, so only the
		// last device added is kept.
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
		// Writes the devices field inherited from AddDeviceRequest; a null list is stored and then
		// reported as 206 by validation.
		this.devices = devices;
		return validateSubOrganization();
	}
	
	@Override
	public int getGroupId(){
		
		// Falls back to group 100 when the parent's operation id is zero or below.
		if(super.getOperationId()<=0)
			return 100;
		else
			return super.getGroupId();
	}
	
	
	@Override
	public int validateSubOrganization() {
		
		String errorString = "";
		
		// A null or empty list is only noted here; the per-device loop below is then skipped and
		// the final check returns 206.
		if((getDevices() == null) || (getDevices().size() == 0)){
			errorString = errorString + " || INVALID DEVICE ARRAY LIST";
		}
		
		// The first failing device's own validation result is returned
		if(devices != null){
			for(CloudDevice device: devices){
				// A failing device returns at once; otherwise the phone id and token checks
				// below still run.
				int status = device.validate(true);
				if(status != 0)
					return status;
			}
		}
		
		// ApiConstants.failureCode marks an unset phone id.
		if(getPhoneId() == ApiConstants.failureCode){
			errorString = errorString + " || INVALID PHONE ID";
		}

		if(TextUtils.isEmpty(getToken())){
			errorString = errorString + " || INVALID TOKEN";
		}
		
		if(TextUtils.isEmpty(errorString))
			return 0;
		else{ LogBridge.e(TAG, errorString);
			// Reached with no devices, or with an invalid phone id or token.
			return 206;
		}
	}
	
	@Override
	public ArrayList<CloudDevice> getDevices() {
		return devices;
	}

}
