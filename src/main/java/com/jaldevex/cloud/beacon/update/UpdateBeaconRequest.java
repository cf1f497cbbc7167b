package com.jaldevex.cloud.beacon.update;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * This class is used to update beacons with beacon name
 */
public class UpdateBeaconRequest extends CloudRequest {

	/**
	 * TAG for logging
	 */
	private static String TAG = " WiseCloudBeaconUpdateRequest";
	
	/**
	 * Starts empty, so validating before a set call reports the list error.
	 */
	ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();

	/**
	 * this is the default constructor for UpdateBeaconRequest
	 */
	public UpdateBeaconRequest() {

	}

	/**
	 * This method validates beacons set in the request
	 * 
	 * @return Success code, when all the data is correct.
	 * @return Error code, when beacons or beacon parameters are wrong / invalid
	 *         / incorrect
	 */
	private int validateBeacons() {

		// Failures are joined as "||" plus a label and logged together.
		String errors = "";
		/** Beacon list null and check overall count of beacons **/
		if (beacons == null || beacons.size() == 0) {
			// With a null list this appends the label, but the loop below still calls size() on
			// it.
			errors = errors + "||" + "INVALID BEACON ARRAY LIST";
		}

		/**
		 * Iterate through every beacon and check
		 */
		for (int indx = 0; indx < beacons.size(); indx++) {
			/**
			 * check for beacon ID
			 */
			if (beacons.get(indx).getTimestamp() == ApiConstants.failureCode) {
				errors = errors + "||" + "INVALID BEACON ID";
			}

			// A null or empty name fails.
			if (TextUtils.isEmpty(beacons.get(indx).getBeaconName())) {
				errors = errors + "||" + "INVALID  BEACON NAME";
			}

		}

		if (TextUtils.isEmpty(errors)) {
			return 0;
		}
		LogBridge.e(TAG, errors);
		// All failures map to 611 for this request type.
		return 611;

	}

	/**
	 * This method wraps a beacon object in a new beacon array list and sets it
	 * 
	 * @param beacon
	 *            WiseCloudBeacon object
	 * @return 0 when the beacon is valid, else an error code
	 */
	public int setBeacon(WiseCloudBeacon beacon) {

		// Replaces the whole list with just this beacon.
		ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>(1);
		beacons.add(beacon);
		return setBeacons(beacons);
	}

	/**
	 * This method sets beacon array list in class object and validates beacons
	 * 
	 * @param beacons
	 *            List of beacon objects.
	 * @return Success code, when beacons are set.
	 * @return Error code, when beacons or beacon parameters are wrong / invalid
	 *         / incorrect
	 */
	public int setBeacons(ArrayList<WiseCloudBeacon> beacons) {

		// Stored even when validation then fails.
		this.beacons = beacons;
		return validateBeacons();
	}

	/**
	 * This method returns the opGroup id of the request
	 * 
	 * @return Group ID of UpdateBeaconRequest
	 */
	@Override
	public int getGroupId() {
		if (super.getOperationId() <= 0) {

			// Fallback group 162 applies when the inherited operation id is zero or negative.
			return 162;
		}

		return super.getGroupId();
	};

	/**
	 * Validates the token, the phone ID and the beacons set in the request.
	 * 
	 * @return Success code, when above parameters are set and validated
	 * @return Error code, when above parameters or not set or are wrong
	 */
	@Override
	public int validateSubOrganization() {

		String errors = "";

		int beaconErrors = validateBeacons();

		// Validate Token
		if (TextUtils.isEmpty(getToken())) {

			errors = errors + "||" + "INVALID TOKEN";
		}

		// Validate Phone ID
		if (getPhoneId() == ApiConstants.failureCode) {

			errors = errors + "||" + "INVALID PHONE ID";
		}

		// Returns 0 only when beacons, token and phone ID all pass.
		if (TextUtils.isEmpty(errors) && beaconErrors == 0) {
			return 0;
		}

		Log.e(TAG, errors);
		return 611;
	}

	/**
	 * This method returns the set beacon array list
	 * 
	 * @return Array list of WiseCloudBeacon objects
	 */
	public ArrayList<WiseCloudBeacon> getBeacons() {

		return beacons;
	}

}
