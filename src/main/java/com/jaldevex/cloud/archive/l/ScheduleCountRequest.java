package com.jaldevex.cloud.archive.l;

import com.jaldevex.cloud.archive.ArchiveRequest;

import java.math.BigDecimal;

/**
 * Schedule request that also carries a count; requestName is kept but never logged here.
 */
public class ScheduleCountRequest extends ArchiveRequest {
	String requestName = "WiseCloudGetAllArchivedSchedulesRequest";

	private int count;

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

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getStartIndex() {
		return startIndex;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	public int getCount() {
		return count;
	}
}
