/*
 * Carries a device state as an int status and a name. The group fallback is 1012 when no operation
 * id is set. Its validation is exactly the parent's, with no check of status or name.
 */
package com.jaldevex.cloud.device.state;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;

public class DeviceStateRequest extends CloudRequest {

	/**
	 * Starts at the failureCode marker until setStatus is called.
	 */
	int status = ApiConstants.failureCode;
	/**
	 * Starts as the ApiConstants.token value until setName replaces it.
	 */
	String name = ApiConstants.token;
	
	@Override
	public int getGroupId(){
		
		if(super.getOperationId()<=0)
			return 1012;
		else
			return super.getGroupId();
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public int getStatus(){
		return status;
	}
	
	public String getName(){
		return name;
	}
	
	@Override
	public int validateSubOrganization() {
		
		return super.validateSubOrganization();
	}

}
