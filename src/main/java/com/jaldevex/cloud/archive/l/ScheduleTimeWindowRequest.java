package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.archive.ArchiveRequest;

import java.math.BigDecimal;

/**
 * Schedule request bounded by a since value; requestName is kept but this class never logs with
 * it.
 */
public class ScheduleTimeWindowRequest extends ArchiveRequest {
	long since;
	String requestName = "WiseCloudGetAllArchivedSchedulesRequest";

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		java.math.BigDecimal bd = new java.math.BigDecimal(startIndex);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		this.startIndex = bd.toPlainString();
	}

	@Override
	public int getGroupId() {
		// default group used while no operation id is set
		if (super.getOperationId() <= 0)
			return 175;
		return super.getGroupId();
	}

	public void setSince(long since) {
		this.since = since;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String getStartIndex() {
		return startIndex;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	public long getSince() {
		return since;
	}
}
