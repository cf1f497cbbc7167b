/*
 * Asks for one device's details by its numeric id. The id starts at the failureCode marker, so
 * validateSubOrganization returns 205 until setDeviceId is called. It also requires a phone id and
 * token, and it does not run the parent's validation. It reuses the get-devices operation constant
 * and group 100 as fallbacks.
 */
package com.jaldevex.cloud.device.query.details;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetDeviceDetailsRequest extends CloudRequest{

	private static final String TAG = "WiSeCloudGetDeviceDetailsRequest";
	
	long deviceLongId = ApiConstants.failureCode;
	
	@Override
	public int getOperationId(){
		
		if(super.getOperationId()<=0)
			return ErrorCodes.OPERATION_GET_DEVICES;
		else
			return super.getOperationId();
	}
	
	@Override
	public int getGroupId(){
		
		if(super.getOperationId()<=0)
			return 100;
		else
			return super.getGroupId();
	}
	
	public void setDeviceId(long deviceLongId){
		this.deviceLongId = deviceLongId;
	}
	
	@Override
	public int validateSubOrganization() {
		
		String errorString = "";
				
		// Only the failureCode marker is rejected; zero or other negative ids pass.
		if(getDeviceLongId() == ApiConstants.failureCode){
			errorString = errorString + " || INVALID DEVICE ID";
		}
		if(getPhoneId() == ApiConstants.failureCode){
			errorString = errorString + " || INVALID PHONE ID";
		}
		
		if(TextUtils.isEmpty(getToken())){
			errorString = errorString + " || INVALID TOKEN ID";
		}
		
		// Any combination of failures yields 205, with all messages joined in one log line.
		if(TextUtils.isEmpty(errorString))
			return 0;
		else{ LogBridge.e(TAG, errorString);
			return 205;
		}
	}
	
	
	public long getDeviceLongId(){
		return deviceLongId;
	}

}
