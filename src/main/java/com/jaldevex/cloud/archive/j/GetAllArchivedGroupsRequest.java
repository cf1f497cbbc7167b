/*
 * Builds and checks a request for all archived groups on top of ArchiveRequest. Callers set the
 * start index and limit, then call validateArchiveRequest, which first runs the inherited
 * sub-organization check and then the paging checks. The operation and group ids fall back to
 * fixed values while no operation id is set.
 */
package com.jaldevex.cloud.archive.j;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

public class GetAllArchivedGroupsRequest extends ArchiveRequest {

	final String requestName = "WiseCloudGetAllArchivedGroupsRequest";

	@Override
	public int getOperationId() {
		// A parent value of 0 or below is treated as unset, and
		// ErrorCodes.GET_ALL_ARCHIVED_GROUPS_OPERATION is returned instead.
		if (super.getOperationId() <= 0)
			return ErrorCodes.GET_ALL_ARCHIVED_GROUPS_OPERATION;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// default group used while no operation id is set
		if (super.getOperationId() <= 0)
			return 165;
		return super.getGroupId();
	}

	@Override
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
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

	@Override
	public int validateArchiveRequest() {
		// Any nonzero code from the sub-organization check is returned unchanged, and the paging
		// fields are then not checked.
		int code = super.validateSubOrganization();
		if (code == 0) {
			String message = "";
			// Because of the else-if, at most one problem is reported: a limit equal to
			// ApiConstants.failureCode hides an empty start index.
			if (getLimit() == ApiConstants.failureCode) {
				message += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				message += "INVALID START INDEX ||";

			}

			// An empty message means both checks passed; otherwise the message is logged under
			// requestName and 705 is returned.
			if (TextUtils.isEmpty(message))
				return 0;
			LogBridge.e(requestName, message);
			return 705;
		}
		return code;

	}
}
