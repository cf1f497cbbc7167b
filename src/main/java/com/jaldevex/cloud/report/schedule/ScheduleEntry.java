/*
 * Request for one schedule entry holding start, end, created and updated times as longs, an int
 * status and a label. An operation id of 0 or below is reported as
 * ErrorCodes.DEFAULT_OPERATION_ID, with group 104.
 */
package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ScheduleEntry extends CloudRequest {
	private long startTime;
	private long endTime;
	private long createdAt;
	private long updatedAt;
	private int status;
	private String label;

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.DEFAULT_OPERATION_ID;

		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Group 104 comes back when the operation id, not the group id, is 0 or below; for
		// example, operation id -1 with group id 9 still yields 104.
		if (super.getOperationId() <= 0)
			return 104;

		return super.getGroupId();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public int getStatus() {
		return status;
	}

	public String getLabel() {
		return label;
	}
}
