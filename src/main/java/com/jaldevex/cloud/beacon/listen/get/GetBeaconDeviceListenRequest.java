/*
 * Request for a page of beacons described by a start value and a limit. setStart stores the double
 * as a six-decimal string. validateSubOrganization returns 612 unless the token, phone id, limit
 * and start are all present, and logs every missing field together. getGroupId returns 158 until
 * an operation id above zero is set.
 */
package com.jaldevex.cloud.beacon.listen.get;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GetBeaconDeviceListenRequest extends CloudRequest {

	private static String logTag = " WiseCloudGetBeaconDeviceListenRequest";
	// Defaults
	String start = ApiConstants.token;
	/**
	 * Starts at the failure code, so setLimit must be called before validation can pass.
	 */
	int limit = ApiConstants.failureCode;

	public void setStart(double start) {
		this.start = new BigDecimal(start).setScale(6, RoundingMode.HALF_UP)
				.toPlainString();
	}

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 158;
		}
		return super.getGroupId();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int validateSubOrganization() {
		String logString = "";

		if (TextUtils.isEmpty(getToken())) {
			logString += "" + "||INVALID TOKEN";
		}

		if (getPhoneId() == ApiConstants.failureCode) {
			logString += "||INVALID PHONE ID";
		}

		if (getLimit() == ApiConstants.failureCode) {
			logString += "||INVALID LIMIT";
		}

		if (TextUtils.isEmpty(getStart())) {
			logString += "||INVALID START";
		}

		if (!TextUtils.isEmpty(logString)) {
			LogBridge.e(logTag, logString);
			return 612;
		}
		return 0;
	}

	public String getStart() {
		return start;
	}

	public int getLimit() {
		return limit;
	}
}
