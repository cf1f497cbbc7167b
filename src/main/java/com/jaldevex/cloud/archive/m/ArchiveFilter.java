/*
 * Holds plain filter values for an archive query: page size, time bounds, updated and created
 * thresholds, keyword, parent id, status and sort order. There is no logic beyond getters and
 * setters, so any meaning of the starting values comes from the code that reads them.
 */
package com.jaldevex.cloud.archive.m;

import com.jaldevex.cloud.utils.ApiConstants;

public class ArchiveFilter {
	/**
	 * Page size, time bounds, both thresholds and parentId all start at ApiConstants.failureCode,
	 * so callers can tell a field that was never set from a value that was set.
	 */
	int pageSize = ApiConstants.failureCode;
	long startTime = ApiConstants.failureCode;
	long endTime = ApiConstants.failureCode;
	long updatedSince = ApiConstants.failureCode;
	long createdSince = ApiConstants.failureCode;
	/**
	 * Starts as ApiConstants.token until setKeyword is called.
	 */
	String keyword = ApiConstants.token;
	long parentId = ApiConstants.failureCode;
	/**
	 * status and sortOrder start at 0, unlike the other numeric fields.
	 */
	int status = 0;
	int sortOrder = 0;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getParentId() {
		return parentId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setUpdatedSince(long updatedSince) {
		this.updatedSince = updatedSince;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setCreatedSince(long createdSince) {
		this.createdSince = createdSince;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getUpdatedSince() {
		return updatedSince;
	}

	public long getCreatedSince() {
		return createdSince;
	}

	public String getKeyword() {
		return keyword;
	}
}
