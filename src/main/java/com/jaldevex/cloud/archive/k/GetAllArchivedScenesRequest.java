/*
 * Builds and checks a request for all archived scenes on top of ArchiveRequest. The start index is
 * given as a double and stored as text. The request id is backed by the local since field.
 * validateScenesRequest runs the inherited sub-organization check before the paging checks, and
 * the ids fall back to fixed values while no operation id is set.
 */
package com.jaldevex.cloud.archive.k;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class GetAllArchivedScenesRequest extends ArchiveRequest {

	final String requestName = "WiseCloudGetAllArchivedScenesRequest";
	long since;

	public GetAllArchivedScenesRequest() {
		// since starts at ApiConstants.failureCode, so getRequestId returns that value until
		// setRequestId is called.
		since = ApiConstants.failureCode;
	}

	@Override
	public long getRequestId() {
		// Returns the local since field instead of any request id held by the parent.
		return since;
	}

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		// The BigDecimal is built from the exact binary double. For example, 0.1 becomes
		// 0.1000000000000000055…, which rounds to "0.100000", and 1e7 gives "10000000.000000" with
		// no exponent; NaN or infinity makes the constructor throw NumberFormatException.
		java.math.BigDecimal bd = new java.math.BigDecimal(startIndex);
		bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
		this.startIndex = bd.toPlainString();
	}

	@Override
	public void setRequestId(long since) {
		this.since = since;
	}

	@Override
	public int getOperationId() {
		// Parent values of 0 or below fall back to ErrorCodes.GET_ALL_ARCHIVED_SCENES_OPERATION.
		if (super.getOperationId() <= 0)
			return ErrorCodes.GET_ALL_ARCHIVED_SCENES_OPERATION;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// default group used while no operation id is set
		if (super.getOperationId() <= 0)
			return 167;
		return super.getGroupId();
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

	public int validateScenesRequest() {
		// A nonzero sub-organization code is returned as is, and the limit and start index are
		// then not checked.
		int code = super.validateSubOrganization();
		if (code == 0) {
			String message = "";
			// The limit is checked first, and the else-if means an empty start index is reported
			// only when the limit is not ApiConstants.failureCode.
			if (getLimit() == ApiConstants.failureCode) {
				message += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				message += "INVALID START INDEX ||";

			}

			if (TextUtils.isEmpty(message))
				return 0;
			LogBridge.e(requestName, message);
			// Reached only when one check failed; the message is logged under requestName before
			// 1017 is returned.
			return 1017;
		}
		return code;

	}
}
