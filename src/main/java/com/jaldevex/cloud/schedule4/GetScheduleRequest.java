/*
 * Collects the values for fetching schedules: start time as text, and end time, device id, offset
 * and limit as numbers. It layers field checks onto the inherited validation. Any failed field
 * check collapses to the single code 1005, and the combined messages are logged.
 */
package com.jaldevex.cloud.schedule4;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetScheduleRequest extends CloudRequest {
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
		// Field checks run only when the parent check passed; a parent failure leaves errorMessage
		// empty, so the parent's status is returned.
		int status = super.validateSubOrganization();
		String errorMessage = "";
		// Messages are appended in order with a "|| " joiner. For example, an empty start time
		// plus limit -1 gives "Invalid start time|| Invalid limit", which is logged before 1005 is
		// returned. Offset and end time are not checked, and a limit of 0 passes.
		if (status == 0) {

			if (TextUtils.isEmpty(getStartTime())) {
				errorMessage += "" + "Invalid start time";

			}
			if (getLimit() < 0) {

				errorMessage += "|| " + "Invalid limit";

			}
			if (getDeviceId() < 0) {

				errorMessage += "|| " + "Invalid device id";

			}

		}
		if (TextUtils.isEmpty(errorMessage)) {
			return status;
		} else {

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
