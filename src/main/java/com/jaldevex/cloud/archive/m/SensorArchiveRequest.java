/*
 * Builds and checks a request for all archived sensors on top of ArchiveRequest. The start index
 * is given as a double and stored as text, and the request id is backed by the local since field.
 * validateSensorsRequest runs the inherited sub-organization check before the paging checks, and
 * the ids fall back to fixed values while no operation id is set.
 */
package com.jaldevex.cloud.archive.m;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class SensorArchiveRequest extends ArchiveRequest {
	/**
	 * Starts at 0 here, whereas the scenes request starts its since at ApiConstants.failureCode.
	 */
	long since;
	String requestName = "WiseCloudGetAllArchivedSensorsRequest";

	@Override
	public long getRequestId() {
		// Returns since instead of any id held by the parent, so setRequestId and getRequestId
		// share this field.
		return since;
	}

	// stored as plain text with six decimals, rounded half up
	public void setStartIndex(double startIndex) {
		// For example, 7.25 becomes "7.250000" and 1e-7 rounds to "0.000000"; NaN or infinity
		// throws NumberFormatException.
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
		// Parent values of 0 or below fall back to ErrorCodes.GET_ALL_ARCHIVED_SENSORS_OPERATION.
		if (super.getOperationId() <= 0)
			return ErrorCodes.GET_ALL_ARCHIVED_SENSORS_OPERATION;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// default group used while no operation id is set
		if (super.getOperationId() <= 0)
			return 169;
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

	public int validateSensorsRequest() {
		// A nonzero code from the sub-organization check is returned unchanged, and the paging
		// checks are skipped.
		int code = super.validateSubOrganization();
		if (code == 0) {
			String message = "";
			// Only one problem is recorded: the limit check wins, and the start index is checked
			// only when the limit is not ApiConstants.failureCode.
			if (getLimit() == ApiConstants.failureCode) {
				message += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				message += "INVALID START INDEX ||";

			}

			if (TextUtils.isEmpty(message))
				return 0;
			LogBridge.e(requestName, message);
			// Returned after logging the message under requestName when either paging check
			// failed.
			return 703;
		}
		return code;

	}
}
