package com.jaldevex.cloud.archive.groups;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

/**
 * Request for archived groups; requestId maps to since, which starts at ApiConstants.failureCode.
 */
public class AllArchivedGroupsRequest extends ArchiveRequest {

	final String logTag = "WiseCloudGetAllArchivedGroupsRequest";
	
	/**
	 * pageSize is kept separately from limit, and validation never checks it.
	 */
	private int pageSize;
	long since = ApiConstants.failureCode;


	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.ALL_ARCHIVED_GROUPS_OPERATION;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			// The default group 167 applies only while the inherited operation id is not positive.
			return 167;
		} else {
			return super.getGroupId();
		}
	}
	
	public int validateGroupsRequest() {
		String result = "";

		// A failing sub-organization status is returned unchanged; otherwise a missing limit or
		// start index gives 701.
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
	 * Setter method for setting start index of get archive groups.
	 *
	 * @param startTime - start time of get archive groups.
	 */

	public void setStartIndex(double startTime) {
		// Rounds half-up to six decimals without an exponent, for example 0.1234567 becomes
		// "0.123457".
		this.startIndex = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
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
	 * Setter method for setting limit.
	 *
	 * @param limit of the response.
	 */

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * Setter method for setting page size.
	 *
	 * @param page size of the response.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

    /**
	 * Getter method for fetching startindex .
	 *
     */
	@Override
	public String getStartIndex() {
		return startIndex;
	}

	/**
	 * Getter method for fetching limit .
	 *
     */
	@Override
	public int getLimit() {
		return limit;
	}

	/**
	 * Getter method for fetching page size .
	 *
     */
	public int getPageSize() {
		return pageSize;
	}
}
