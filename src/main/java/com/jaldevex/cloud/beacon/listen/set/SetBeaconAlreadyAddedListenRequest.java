/*
 * Request that carries a list of beacons, each needing an offset other than the failure code, and
 * checks the list each time it is replaced. setBeacons and addBeacon return that check's code.
 * validateSubOrganization repeats the check and also needs a token and a phone id, returning 601
 * on any failure and 0 otherwise. getGroupId returns 159 until an operation id above zero is set.
 */
package com.jaldevex.cloud.beacon.listen.set;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class SetBeaconAlreadyAddedListenRequest extends CloudRequest {

	private static String logTag = "WiseCloudSetBeaconAlreadyAddedListenRequest";
	public ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	public WiseCloudBeacon beacon;

	/**
	 * Returns 601 when the list is null or empty, or when any beacon's offset equals
	 * ApiConstants.failureCode, and logs all problems on one line.
	 */
	private int validateBeacons() {
		String logString = "";
		if (getBeacons() == null || getBeacons().size() == 0) {
			logString += "" + "||INVALID BEACON ARRAY LIST";
		}
		if (beacons != null) {
			for (WiseCloudBeacon beacon : beacons) {
				if (beacon.getOffset() == ApiConstants.failureCode) {
					logString += "||INVALID LIBRARY BEACON MESH ID";
				}
			}
		}

		if (!TextUtils.isEmpty(logString)) {
			LogBridge.e(logTag, logString);
			return 601;
		}

		return 0;
	}

	/**
	 * Replaces rather than appends, so any beacons set before are dropped and the list holds only
	 * this one.
	 */
	public int addBeacon(WiseCloudBeacon beacon) {
		ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>(1);
		beacons.add(beacon);
		return setBeacons(beacons);
	}

	public int setBeacons(ArrayList<WiseCloudBeacon> beacons) {
		this.beacons = beacons;
		return validateBeacons();
	}

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 159;
		}
		return super.getGroupId();
	}

	@Override
	public int validateSubOrganization() {
		String logString = "";
		int beaconsValidation = validateBeacons();

		if (TextUtils.isEmpty(getToken())) {
			logString += "" + "||INVALID TOKEN";
		}

		if (getPhoneId() == ApiConstants.failureCode) {
			logString += "||INVALID PHONE ID";
		}

		if (!TextUtils.isEmpty(logString)
				|| beaconsValidation != 0) {
			LogBridge.e(logTag, logString);
			return 601;
		}
		return 0;
	}

	public ArrayList<WiseCloudBeacon> getBeacons() {
		return beacons;
	}

	public WiseCloudBeacon getBeacon() {
		return beacon;
	}

}
