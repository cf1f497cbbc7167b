package com.jaldevex.cloud.archive.devices;

import android.text.TextUtils;

import com.jaldevex.cloud.archive.ArchiveRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

/**
 * Request for archived devices; requestId is stored in the offset field inherited from
 * ArchiveRequest.
 */
public class AllArchivedDevicesRequest extends ArchiveRequest {

	String logTag = "WiseCloudGetAllArchivedDevicesRequest";
	boolean includeArchived = true;

	/**
	 * Getter method for fetching include archived status of devices.
	 * 
	 * @return
	 */
	public boolean isIncludeArchived() {
		return includeArchived;
	}

	/**
	 * Setter method for setting include archive status of devices.
	 * 
	 * @param includeArchived
	 *            - e.g includeArchived
	 */
	public void setIncludeArchived(boolean includeArchived) {
		this.includeArchived = includeArchived;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0)
			return ErrorCodes.ALL_ARCHIVED_DEVICES_OPERATION;
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// The operation id decides whether the default group 168 is returned, so group and
		// operation defaults always go together.
		if (super.getOperationId() <= 0) {
			return 168;
		} else {
			return super.getGroupId();
		}
	}

	public int validateDevicesRequest() {
		String result = "";

		// Unlike the beacons request, a failing sub-organization status is returned to the caller
		// unchanged.
		int status = super.validateSubOrganization();
		if (status == 0) {
			// The limit is checked first, so a missing start index is reported only once a limit
			// has been set.
			if (getLimit() == ApiConstants.failureCode) {
				result += "INVALID LIMIT ||";
			} else if (TextUtils.isEmpty(getStartIndex())) {
				result += "INVALID START INDEX ||";

			}
			if (!TextUtils.isEmpty(result)) {
				LogBridge.e(logTag, result);
				// Both limit and start index failures map to the same code, 702.
				status = 702;
			}
		}
		return status;

	}

	/**
	 * Setter method for setting start index of get archive devices request.
	 *
	 * @param startTime - start time of get archive devices request.
	 */

	public void setStartIndex(double startTime) {
		// Rounds half-up to six decimals and formats in plain notation, for example 2.0 becomes
		// "2.000000".
		this.startIndex = new BigDecimal(startTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * Getter method for fetching request id.
	 *
	 * @return
	 */
	@Override
	public long getRequestId() {
		// Reads and writes the offset field, so setting the request id also changes the offset.
		return offset;
	}

	/**
	 * Setter method for setting request id.
	 */
	@Override
	public void setRequestId(long deviceId) {
		this.offset = deviceId;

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
}
