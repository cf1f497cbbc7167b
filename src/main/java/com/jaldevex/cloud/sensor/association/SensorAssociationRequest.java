/*
 * Request for one sensor's associations, where the sensor id also serves as the request id. The
 * start time and limit both begin at failureCode. Until the caller sets both,
 * validateSubOrganization rejects the request with 214. Once both are set, validation passes to
 * the parent check. The operation and group ids fall back to fixed values when no operation id was
 * assigned.
 */
package com.jaldevex.cloud.sensor.association;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

public class SensorAssociationRequest extends CloudRequest 
{
	private static final String LOG_TAG = "WiSeCloudGetSensorAssociationRequest";
	long sensorId;
	/**
	 * failureCode marks "not set"; validateSubOrganization compares against exactly this value, so
	 * any other number counts as a valid start time.
	 */
	double startTime = ApiConstants.failureCode;
	int limit = ApiConstants.failureCode;

	public SensorAssociationRequest() {
		
	}
	
	@Override
	public long getRequestId() 
	{
		return sensorId;
	}

	public void setStartTime(double startTime) 
	{
		this.startTime = startTime;
	}

	@Override
	public void setRequestId(long sensorId) 
	{
		this.sensorId = sensorId;
	}

	@Override
	public int getOperationId() {
		// A non-positive inherited operation id means none was assigned, so the fixed association
		// operation code is used instead.
		if (super.getOperationId() <= 0) {
			return ErrorCodes.OPERATION_GET_SENSOR_ASSOCIATION;
		}
		return super.getOperationId();
	}

	
	@Override
	public int getGroupId() {
		// This branch tests the inherited operation id, not the group id, so the group becomes 150
		// whenever no operation id was assigned.
		if (super.getOperationId() <= 0) {
			return 150;
		}
		return super.getGroupId();
	}

	public void setLimit(int limit) 
	{
		this.limit = limit;
	}

	@Override
	public int validateSubOrganization() 
	{
		 String logMessage = "";

         double startTime = getStartTime();
         // Only the first missing field is reported: with both unset, the log names the start time
         // alone and the limit is never checked.
         if (startTime == ApiConstants.failureCode) {
             logMessage += "INVALID START TIME";
         } else if (getLimit() == ApiConstants.failureCode) {
             logMessage += "INVALID NUMBER (LIMIT)";
         }

         if (!TextUtils.isEmpty(logMessage)) {
             LogBridge.e(LOG_TAG, logMessage);
             return 214;
         }

         return super.validateSubOrganization();
	}

	public double getStartTime() 
	{
		return startTime;
	}

	public int getLimit() 
	{
		return limit;
	}

	

}
