/*
 * Gathers start time, end time, device id, offset and limit for a schedule query, and adds field
 * checks after the inherited validation. Every field failure maps to code 1005, and the joined
 * messages are logged as an error.
 */
package com.jaldevex.cloud.schedule4;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetScheduleRequestAlt extends CloudRequest{
	String LOG_TAG = "WiseCloudGetScheduleRequest";
	private String startTime;
	private long endTime;
	private long deviceId;
	private int offset;
	private int limit;
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0)
			return 184;
		return super.getGroupId();
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	@Override
	public int validateSubOrganization() {
		// A nonzero parent status is returned as is; field checks run only when it is 0.
		int status = super.validateSubOrganization();
		String errorMessage = "" ;
		// Only negative values fail the limit and device id checks. For example, if only the
		// device id is negative, errorMessage becomes "|| Invalid device id" and 1005 is returned.
		// An empty or null start time fails through TextUtils.isEmpty.
		if (status == 0) {
			
			if(TextUtils.isEmpty(getStartTime())){
				errorMessage+= ""+"Invalid start time";
				
			} 
			if(getLimit()<0){
				
				errorMessage += "|| "+"Invalid limit";
				
			} 
			if(getDeviceId()<0){
				
				errorMessage += "|| "+"Invalid device id";
				
			} 
			
		}
		if (TextUtils.isEmpty(errorMessage))
			return status;
		else{
			
			LogBridge.e(LOG_TAG, errorMessage);
			
			return 1005;
		}
		
	}
    public long getEndTime() {
		return endTime;
	}
	public long getDeviceLongId() {
		return deviceId;
	}
	public String getStartTime() {
		return startTime;
	}
	public int getLimit() {
		return limit;
	}
	public int getOffset() {
		return offset;
	}
}
