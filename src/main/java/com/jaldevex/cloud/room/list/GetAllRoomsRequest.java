/*
 * Builds a paged room-list query and checks it before sending. The caller sets start time, limit
 * and page, and validateSubOrganization runs the inherited check first, then the phone id, token,
 * start time and limit, returning 221 when any of these fail.
 */
package com.jaldevex.cloud.room.list;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;

public class GetAllRoomsRequest extends CloudRequest {
	private static final String TAG = "WiSeCloudGetAllRoomsRequest";
	long updateTime;
	String startTime = ApiConstants.token;
	/**
	 * Starts at the failure sentinel, so validation fails until setLimit is called with another
	 * value.
	 */
	int limit = ApiConstants.failureCode;
	int page = 0;

	@Override
	public long getRequestId() {
		return updateTime;
	}

	/**
	 * Stores the start time with six digits after the decimal point.
	 */
	public void setStartTime(double strTime) {
		// The double is converted exactly and rounded half-up to six places, so 1.5 becomes
		// "1.500000"; toPlainString keeps it out of exponent form.
		startTime = new BigDecimal(strTime).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	@Override
	public void setRequestId(long requestId) {
		updateTime = requestId;
	}

	@Override
	public int getOperationId() {
		if (super.getOperationId() <= 0) {
			return ErrorCodes.GET_ALL_ROOMS;
		}
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Same operation-id test as getOperationId, so 209 pairs with the GET_ALL_ROOMS default.
		if (super.getOperationId() <= 0) {
			return 209;
		}
		return super.getGroupId();
	}

	/**
	 * Page starts at 0 and is not checked by validateSubOrganization.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int validateSubOrganization() {

		int ret = super.validateSubOrganization();
		// An inherited failure code is returned as it is, before the local checks run.
		if (ret != 0) {
			return ret;
		}

		String msg = "";

		if (getPhoneId() == ApiConstants.failureCode) {
			msg = msg + "||INVALID PHONE ID";
		}

		if (TextUtils.isEmpty(getToken())) {
			msg = msg + "||INVALID TOKEN";
		}

		if (TextUtils.isEmpty(getStartTime())) {
			msg = msg + "||INVALID START TIME";
		}

		if (getLimit() == ApiConstants.failureCode) {
			msg = msg + "||INVALID LIMIT";
		}

		if (TextUtils.isEmpty(msg)) {
			return 0;
		}
		LogBridge.e(TAG,msg);
		return 221;
	}

	public int getPage() {
		return page;
	}

	public String getStartTime() {
		return startTime;
	}

	public int getLimit() {
		return limit;
	}

}
