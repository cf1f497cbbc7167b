/*
 * Describes a paged request for archived groups, with a start index and a limit that start at the
 * shared ApiConstants defaults, and falls back to ErrorCodes.ARCHIVED_GROUPS and group id 166
 * while the inherited operation id is not positive. validateRequest runs the inherited
 * sub-organization check first and only then looks at the paging fields.
 */
package com.jaldevex.cloud.archive.allgroups;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

public class AllArchivedGroupsRequest extends CloudRequest {

	final String requestName = "WiseCloudGetAllArchivedGroupsRequest";
	
	String startIndex = ApiConstants.token;

	int limit = ApiConstants.failureCode;

	public AllArchivedGroupsRequest() {
		//Default constructor
	}

	@Override
	public int getOperationId() {
		if(super.getOperationId() <= 0) return ErrorCodes.ARCHIVED_GROUPS;
		return super.getOperationId();
	}

	@Override
   public int getGroupId(){
   	if(super.getOperationId() <= 0) return 166;
   	return super.getGroupId();
   }

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * A nonzero inherited code is returned as is. Otherwise it returns 705 when the limit still
	 * equals the failure sentinel or, with a limit set, the start index is empty. Because of the
	 * else-if, an unset limit means the start index is never checked.
	 */
	public int validateRequest() {

		int errorCode = super.validateSubOrganization();

		if (errorCode == 0) {

			String errorMsg = "";

			if (getLimit() == ApiConstants.failureCode) {
				errorMsg += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				errorMsg += "INVALID START INDEX ||";
			}

			if (!TextUtils.isEmpty(errorMsg)) {
				LogBridge.error(requestName, errorMsg);
				errorCode = 705;
			} else {
				errorCode = 0;
			}
		}

		return errorCode;

	}
}
