/*
 * Request for one page of library beacons, described by a start value and a limit. setStart turns
 * a double into a fixed six-decimal string. validateSubOrganization returns 609 unless the token,
 * phone id, limit and start are all set. getGroupId returns 153 until an operation id above zero
 * is set.
 */
package com.jaldevex.cloud.beacon.library;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GetBeaconFromLibraryRequest extends CloudRequest {

	private static String logTag = "WiseCloudGetBeaconFromLibraryRequest";
	 
	// Defaults
	String start = ApiConstants.token; 
	int limit = ApiConstants.failureCode; 
	

	public void setStart(double start) {
		// BigDecimal keeps the exact binary value of the double before rounding half up to six
		// places. For example, 2.5 gives "2.500000" and 1.0E-7 gives "0.000000".
		this.start = new BigDecimal(start).setScale(6, RoundingMode.HALF_UP).toPlainString(); 
	}

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 153;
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
			return 609;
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
