package com.jaldevex.cloud.beacon.datalog;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 *
 * <p>This request allows a mobile device to send the raw data of advertisements to the cloud.
 * </p>
 */
public class DataLogRequest extends CloudRequest {
	private static final String logTag = "WiseCloudBeaconDataLogRequest";

	String rawData;
	
	/**
	 * Raw data stays null until setRawData() is called, which fails validation.
	 */
	public DataLogRequest(){}

	/**
	 * Raw data bytes.
	 * @param rawData raw data String of advertisement bytes
	 */
	
	public void setRawData(String rawData){
		this.rawData = rawData;
	}

	/**
	 * Raw data bytes.
	 * @return rawData raw data String of advertisement bytes
	 */

	public String getRawData(){
		return rawData;
	}
	
	@Override
	public int getGroupId(){		
		if(super.getOperationId() <= 0){
			// With no operation id set, 164 is used as the group id.
			return 164;
		} else {
			return super.getGroupId();
		}
	}		

	/**
	 * Validate request parameters.
	 * @return error code, 0 if valid
	 */
	@Override
	public int validateSubOrganization(){
		String errStr = "";
		
		if(TextUtils.isEmpty(getToken())){
			errStr += "||INVALID TOKEN";
		}
		
		if(getPhoneId() == -1){
			errStr += "||INVALID PHONE ID";
		}
		
		// A null or empty raw data string fails validation, and the request returns 605.
		if(TextUtils.isEmpty(getRawData())){
			errStr += "||INAVALID RAW DATA";
		}
		
		if(!TextUtils.isEmpty(errStr)){
			LogBridge.e(logTag, errStr);
			return 605;
		} else {
			return 0;
		}
	}
}
