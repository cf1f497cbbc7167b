package com.jaldevex.cloud.archive.grouprange;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

/**
 * Request for a range of groups between since and until; both start at ApiConstants.failureCode.
 */
public class GroupsRangeRequest extends ArchiveRequest {

	/**
	 * This reuses the archived groups log tag, so its errors appear under that name in the log.
	 */
	final String logTag = "WiseCloudGetAllArchivedGroupsRequest";
	
	private long since = ApiConstants.failureCode;
	private long until = ApiConstants.failureCode;

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.GROUPS_RANGE_OPERATION;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 206;
		} else {
			return super.getGroupId();
		}
	}

	/**
	 * Returns the same code, 701, as the archived groups request, so the caller cannot tell the
	 * two apart by status alone.
	 */
	public int validateGroupsRangeRequest() {
		String result = "";

		int status = super.validateSubOrganization();
		if (status == 0) {
			if (getLimit() == ApiConstants.failureCode) {
				result += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				result += "INVALID START INDEX ||";

			}
			if (!TextUtils.isEmpty(result)) {
				LogBridge.e(logTag, result);
				status = 701;
			}
		}
		return status;

	}

	/**
	 * Setter method for setting start index of the request.
	 *
     */
	@Override
	public void setStartIndex(String startIndex) {
		// The start index string is stored as given, with no rounding or number formatting.
		this.startIndex = startIndex;
	}

	/**
	 * Getter method for fetching request id.
	 *
	 * @return
	 */
	@Override
	public long getRequestId() {
		return since;
	}

	/**
	 * Setter method for setting request id.
	 */
	@Override
	public void setRequestId(long since) {
		this.since = since;

	}
	

	/**
	 * Getter method for fetching start index .
	 *
     */
	@Override
	public String getStartIndex() {
		return startIndex;
	}

	/**
	 * Setter method for setting until time.
	 * 
	 * @param until
	 */
	public void setUntil(long until) {
		this.until = until;
	}

	/**
	 * Getter method for fetching until time.
	 * 
	 * @return
	 */
	public long getUntil() {
		// The until value is never checked, so it may be earlier than since or left at
		// failureCode.
		return until;
	}

	/**
	 * Setter method for setting limit.
	 *
	 * @param limit of the response.
	 */

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}
	/**
	 * Getter method for fetching limit .
	 *
     */
	@Override
	public int getLimit() {
		return limit;
	}
}
