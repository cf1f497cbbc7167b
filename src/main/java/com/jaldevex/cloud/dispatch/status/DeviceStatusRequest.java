/*
 * Holds a device status report of timestamp, state and device id, each starting at
 * ApiConstants.failureCode so an unset field can be told from a set one, plus default operation
 * and group ids used while the inherited operation id is zero or negative.
 */
package com.jaldevex.cloud.dispatch.status;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;

public class DeviceStatusRequest extends CloudRequest {
	long timestamp = ApiConstants.failureCode;
	int state      = ApiConstants.failureCode;
	long deviceLongId = ApiConstants.failureCode;	
	
	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {

			return ErrorCodes.OP_DEVICE_STATUS;
		}

		return super.getOperationId();
	};

	@Override
	public int getGroupId() {
		// Like getOperationId, this checks the inherited id, so both defaults switch together.
		if (super.getOperationId() <= 0) {

			return 193;
		}

		return super.getGroupId();
	};

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setDeviceId(long deviceId) {
		// Stored in deviceLongId, read back through getDeviceLongId.
		this.deviceLongId = deviceId;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	

	public long getTimestamp() {
		return timestamp;
	}
	public int getState() {
		return state;
	}
	public long getDeviceLongId(){
		return deviceLongId;
	}

}
