/*
 * Holds paging inputs for an archive listing call (page size, cursor and timestamp) on top of
 * CloudRequest. While the inherited operation id is zero or below, it substitutes fixed operation
 * and group ids.
 */
package com.jaldevex.cloud.archive.i;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;

public class ArchiveListRequest extends CloudRequest {
	int pageSize;
	String cursor;
	/**
	 * Starts at 0 until setTimestamp is called; pageSize also starts at 0 and cursor at null.
	 */
	long timestamp = 0;

	@Override
	public int getOperationId() {
		// A parent value of 0 or below counts as unset, so ErrorCodes.ARCHIVE_LIST_OPERATION is
		// returned instead.
		if (super.getOperationId() <= 0)
			return ErrorCodes.ARCHIVE_LIST_OPERATION;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// default group used while no operation id is set
		if (super.getOperationId() <= 0)
			return 413;
		return super.getGroupId();
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getCursor() {
		return cursor;
	}

	public int getPageSize() {
		return pageSize;
	}

}
