/*
 * Holds query parameters for listing devices: paging, group id, location, enabled flag, user id
 * and time filters. Page size starts at 100 and page at 1. The group, user, offset and time
 * filters start at ApiConstants.failureCode as an unset marker. The request-id accessors are
 * redirected to the userId field. validate checks group id, page size, phone id and token and
 * returns 0 or 204; this class does not override validateSubOrganization.
 */
package com.jaldevex.cloud.device.query;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class GetAllDevicesRequest extends CloudRequest {
	
	private static final String TAG = "WiSeCloudGetAllDevicesRequest";
	
	int pageSize = 100;
	long groupId = ApiConstants.failureCode;
	/**
	 * Starts as the ApiConstants.token value until one of the setLocation overloads replaces it.
	 */
	String location = ApiConstants.token;
	
	long userId = ApiConstants.failureCode;
	boolean enabled = true;
	long startTime = ApiConstants.failureCode;
	long endTime = ApiConstants.failureCode;
	long updatedSince=ApiConstants.failureCode;
	long modifiedSince=ApiConstants.failureCode;
	int offset=ApiConstants.failureCode;
	int page=1;
	
	public void setPage(int page){
		this.page=page;
	}
	public int getPage(){
		return page;
	}
	
	public void setOffset(int offset){
		this.offset=offset;
	}
	public int getOffset(){
		return offset;
	}
	
	public void setUpdatedSince(long updatedSince){
		this.updatedSince=updatedSince;
	}
	public long getUpdatedSince(){
		return updatedSince;
	}
	
	public void setModifiedSince(long modifiedSince){
		this.modifiedSince=modifiedSince;
	}
	public long getModifiedSince(){
		return modifiedSince;
	}
	
	public void setStartTime(long startTime){
		this.startTime=startTime;
	}
	
	public long getStartTime(){
		return startTime;
	}
	
	public void setEndTime(long endTime){
		this.endTime=endTime;
	}
	
	public long getEndTime(){
		return endTime;
	}
	
	@Override
	public void setRequestId(long requestId){
		// The request id is kept in userId instead of the parent's storage, and getRequestId reads
		// the same field back.
		this.userId=requestId;
	}
	
	@Override
	public long getRequestId(){
		return userId;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * This long group id is the query filter, read through getGroupLongId; it is separate from the
	 * int getGroupId override below.
	 */
	public void setGroupId(long groupId){
		this.groupId = groupId;
	}
	
	public long getGroupLongId(){
		return groupId;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public String getLocation(){
		return location;
	}
	
	public void setLocation(double location){
		// Rounds to six decimals half-up and prints without exponent notation: 12.3456789 becomes
		// "12.345679", and 0.0000001 becomes "0.000000".
		this.location = new BigDecimal(location).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	@Override
	public int getOperationId(){
		
		// Falls back to OPERATION_GET_DEVICES when the parent's operation id is zero or below.
		if(super.getOperationId()<=0)
			return ErrorCodes.OPERATION_GET_DEVICES;
		else
			return super.getOperationId();
	}
	
	@Override
	public int getGroupId(){
		
		// Falls back to group 110 under the same operation-id condition.
		if(super.getOperationId()<=0)
			return 110;
		else
			return super.getGroupId();
	}
	
	/**
	 * @param isSystem when true, the group id is not checked
	 * @return 0 when valid, otherwise 204
	 */
	public int validate(boolean isSystem) {
		
		
		String errorString = "";
		
		// System queries skip the group check, so an unset group id passes.
		if(!isSystem){
			if(getGroupLongId() == -1){
				errorString = errorString + " || INVALID GROUP ID";
			}
		}
		
		// Only the literal -1 is rejected; a page size of 0 or any other negative value passes.
		if(getPageSize() == -1){
			errorString = errorString + " || INVALID END PARAM";
		}
		
		if(getPhoneId() == -1){
			errorString = errorString + " || INVALID PHONE ID PARAM";
		}
		if(TextUtils.isEmpty(getToken())){
			errorString = errorString + " || INVALID TOKEN";
		}
		
		// All failures share code 204. The messages are concatenated, so a bad phone id plus an
		// empty token logs " || INVALID PHONE ID PARAM || INVALID TOKEN".
		if(TextUtils.isEmpty(errorString))
			return 0;
		else{ LogBridge.e(TAG, errorString);
			return 204;
		}
	}

}
