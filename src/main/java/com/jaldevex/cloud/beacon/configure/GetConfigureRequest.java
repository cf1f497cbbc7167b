package com.jaldevex.cloud.beacon.configure;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

/**
 * <p>Request beacon configurations within a given range.</p>
 */

public class GetConfigureRequest extends CloudRequest {
	
	private static String tag = "WiseCloudGetConfigureBeaconRequest";
	

	public void setStartLimit(double limit){
		// Rounds to six decimal places, half up, in plain notation; 1.23456789 becomes "1.234568".
		startLimit = new BigDecimal(limit).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	@Override
	public int getGroupId(){		
		if(super.getOperationId() <= 0){
			// With no operation id set, 155 is used as the group id.
			return 155;
		} else {
			return super.getGroupId();
		}
	}

	public void setEndLimit(int limit){
		endLimit = limit;
	}
	
	
// ---- LIMITS FOR GETTING BEACONS ---- //
	
	String startLimit = ApiConstants.token;
	int endLimit = ApiConstants.failureCode;
	
	/**
	 * Get start limit for beacons requested
	 * @return Start beacon limit
	 */
	public String getStartLimit() {
		return startLimit;
	}

	/**
	 * Get end limit for beacons requested
	 * @return End beacon limit
	 */
	public int getEndLimit() {
		return endLimit;
	}
	
	/**
	 * Validate request parameters.
	 * @return error code, 0 if valid
	 */
	@Override
	public int validateSubOrganization(){
		String errStr = "";
		
		// Reference comparison: only the unchanged default from ApiConstants.token counts as
		// unset, not an equal string.
		if(getStartLimit() == ApiConstants.token){
			errStr += "||INVALID START LIMIT";
		}
		
		// The end limit stays at failureCode until setEndLimit() is called, which fails
		// validation.
		if(getEndLimit() == ApiConstants.failureCode){
			errStr += "||INVALID END LIMIT";
		}
		
		if(TextUtils.isEmpty(getToken())){
			errStr += "||INVALID TOKEN";
		}
		
		if(getPhoneId() == ApiConstants.failureCode){
			errStr += "||INVALID PHONE ID";
		}
		
		// Returns 604 if any check fails; all messages go into one log line.
		if(!TextUtils.isEmpty(errStr)){
			LogBridge.e(tag, errStr);
			return 604;
		} else {
			return 0;
		}
	}
}
