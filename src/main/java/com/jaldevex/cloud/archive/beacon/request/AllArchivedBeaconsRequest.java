package com.jaldevex.cloud.archive.beacon.request;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

/**
 * Request for archived beacons; the limit starts at ApiConstants.failureCode, so validation
 * rejects the request until setLimit is called.
 */
public class AllArchivedBeaconsRequest extends CloudRequest {

	String logTag = "WiseCloudGetAllArchivedBeaconsRequest";
	String startIndex = ApiConstants.token;
	int limit = ApiConstants.failureCode;
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public String getStartIndex() {
		return startIndex;
	}
	
	public int getLimit() {
		return limit;
	}
	
	/**
	 * Setter method for setting start index of get archive beacons request.
	 * @param startTime - start time of get archive beacons request.
	 */
	public void setStartIndex(double startTime) {
		// The double is rounded half-up to six decimal places and written without an exponent, for
		// example 1.5 becomes "1.500000".
		this.startIndex = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	
	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.ALL_ARCHIVED_BEACONS_OPERATION;
		return super.getOperationId();
	}
	
	@Override
	public int getGroupId() {
		// This tests the operation id, not the group id, so the default group 171 is used only
		// while no operation id is set.
		if (super.getOperationId() <= 0) {
			return 171;
		} else {
			return super.getGroupId();
		}
	}
	
	// Returns the sub organization status when the sub organization check fails
	public int validateBeaconsRequest(){
		String result = "";

		// A non-zero sub-organization status is returned as it is, at the end of the method.
		int status = super.validateSubOrganization();
		if(status == 0){
			// Only the first failing check is reported, because the start index is checked only
			// when the limit is set.
			if(getLimit() == ApiConstants.failureCode) {
				result += "INVALID LIMIT ||";
			} else  if (TextUtils.isEmpty(getStartIndex())) {
				result += "INVALID START INDEX ||";

			}
			if (!TextUtils.isEmpty(result)) {
				LogBridge.e(logTag, result);
				return 704;

			}
		}
		return status;

	}
}
