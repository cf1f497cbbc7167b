/*
 * Request for deleting one beacon by id. validateSubOrganization needs a beacon id, a phone id and
 * a non-empty token, logs every failure together and returns 607 if any check fails, else 0.
 * getGroupId returns 160 until an operation id above zero is set.
 */
package com.jaldevex.cloud.beacon.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

public class DeleteConfigureBeaconRequest extends CloudRequest {

	private static String logTag = "WiseCloudDeleteConfigureBeaconRequest";
	/**
	 * Starts at the failure code, so validation fails until setBeaconId is called with another
	 * value.
	 */
	int beaconId = ApiConstants.failureCode;

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 160;
		}
		return super.getGroupId();
	}

	public void setBeaconId(int beaconId) {
		this.beaconId = beaconId;
	}

	@Override
	public int validateSubOrganization() {
		String logString = "";
		if (getBeaconId() == ApiConstants.failureCode) {
			logString += "" + "||INVALID BEACON ID";
		}

		if (getPhoneId() == ApiConstants.failureCode) {
			logString += "||INVALID PHONE ID";
		}

		if (TextUtils.isEmpty(getToken())) {
			logString += "||INVALID TOKEN";
		}

		if (!TextUtils.isEmpty(logString)) {
			LogBridge.e(logTag, logString);
			return 607;
		}
		return 0;
	}

	public int getBeaconId() {
		return beaconId;
	}

}
