/*
 * Looks up pairing details by a guuid string. It overrides only the group fallback, 113, and
 * inherits getOperationId unchanged. Validation requires a non-null guuid, a phone id and a token;
 * it returns 205 on failure and does not call the parent's check.
 */
package com.jaldevex.cloud.device.query.details;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetPairingDeviceDetailsRequest extends CloudRequest {

	private static final String TAG = "WiSeCloudGetPairingDeviceDetailsRequest";
	String guuid = null;
	
	@Override
	public int getGroupId(){
		
		if(super.getOperationId()<=0)
			return 113;
		else
			return super.getGroupId();
	}

	public void setGuuid(String guuid){
		this.guuid = guuid;
	}
	
	@Override
	public int validateSubOrganization() {
		
		String errorString = "";
		
		// Only null is rejected; an empty guuid string passes.
		if(getGuuid() == null){
			errorString = errorString + " || GUUID";
		}
		if(getPhoneId() == ApiConstants.failureCode){
			errorString = errorString + " || INVALID PHONE ID";
		}
		
		if(TextUtils.isEmpty(getToken())){
			errorString = errorString + " || INVALID TOKEN ID";
		}
		
		if(TextUtils.isEmpty(errorString))
			return 0;
		else{
			LogBridge.e(TAG, errorString);
			return 205;
		}
	}

	public String getGuuid() {
		return guuid;
	}

	
}
