/*
 * Holds a list of beacon ids for one bulk delete and checks the list each time it is replaced, and
 * setBeaconIds and addBeaconId both return that check's code. validateSubOrganization repeats the
 * check and also needs a phone id and a non-empty token, returning 606 on any failure and 0
 * otherwise.
 */
package com.jaldevex.cloud.beacon.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

public class BulkDeleteBeaconRequest extends CloudRequest {

	private static String logTag = "WiseCloudBulkDeleteLibraryBeaconRequest";
	ArrayList<Integer> beaconIds = new ArrayList<Integer>();

	/**
	 * Returns 606 when the list is null, empty or holds an id equal to ApiConstants.failureCode,
	 * and logs all problems found on one line; otherwise it returns 0.
	 */
	private int validateBeaconIds() {
		String logString = "";
		if (getBeaconIds() == null || getBeaconIds().size() == 0) {
			logString += "" + " || INVALID BEACON ID LIST";
		}
		if (getBeaconIds() != null) {
			for (Integer beaconId : getBeaconIds()) {
				if (beaconId == ApiConstants.failureCode) {
					logString += "||INVALID BEACON ID";
				}
			}
		}
		if (!TextUtils.isEmpty(logString)) {
			LogBridge.e(logTag, logString);
			return 606;
		}
		return 0;
	}

	public int addBeaconId(Integer beaconId) {
		// Appends to a copy of the current list, so earlier ids are kept.
		ArrayList<Integer> beaconIds = new ArrayList<Integer>();
		if (this.beaconIds != null) {
			beaconIds.addAll(this.beaconIds);
		}
		beaconIds.add(beaconId);
		// For example, with [4, 9] stored, addBeaconId(12) stores [4, 9, 12] and returns the check
		// code for the new list.
		return setBeaconIds(beaconIds);
	}

	public int setBeaconIds(ArrayList<Integer> beaconIds) {
		// The list is stored even when the check fails, so a rejected list stays in place until it
		// is replaced.
		this.beaconIds = beaconIds;
		return validateBeaconIds();
	}

	// Uses this request's own group id while no operation id is set
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {
			return 161;
		}
		return super.getGroupId();
	}

	@Override
	public int validateSubOrganization() {
		String logString = "";

		int beaconIdValidation = validateBeaconIds();

		if (getPhoneId() == ApiConstants.failureCode) {
			logString += "" + " || INVALID PHONE ID";
		}
		if (TextUtils.isEmpty(getToken())) {
			logString += " || INVALID TOKEN ID";
		}
		if (!TextUtils.isEmpty(logString) || beaconIdValidation != 0) {


			LogBridge.e(logTag, logString);
			return 606;
		}
		return 0;

	}
	public ArrayList<Integer> getBeaconIds() {
		return beaconIds;
	}

}
