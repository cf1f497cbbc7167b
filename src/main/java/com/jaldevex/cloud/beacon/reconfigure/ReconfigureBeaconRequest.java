package com.jaldevex.cloud.beacon.reconfigure;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * This request is used to reconfigure beacons in the cloud
 * 
 */
public class ReconfigureBeaconRequest extends CloudRequest {

    /**
     * TAG for logging
     */
    private static String TAG = "WiseCloudReconfigureBeaconRequest";

    /**
     * Held as a field but never read or written in this class; the beacon list below is what gets
     * validated.
     */
    WiseCloudBeacon       beacon;

    /**
     * Starts empty, so validating before any set call adds the list error.
     */
    ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();

   /**
    * default constructor for ReconfigureBeaconRequest
    */
    public ReconfigureBeaconRequest() {

    }

    /**
     * This method validates beacons set in the request
     * 
     * @return Success code, when all the data is correct.
     * @return Error code, when beacons or beacon parameters are wrong / invalid /
     *         incorrect
     */
    private int validateBeacons() {

        // Each failed check appends "||" and a label, so two failures log as "||A||B".
        String errors = "";

        /** Beacon list null and check overall count of beacons **/
        if (beacons.size() == 0 || beacons == null) {
            errors = errors + "||" + "INVALID BEACON ARRAY LIST";
        }

        /**
         * Iterate through every beacon and check
         */
        for (WiseCloudBeacon beacon : beacons) {

            // A nonzero result from the beacon's own validate() is returned at once, skipping the
            // remaining beacons and the shared 610 code.
            if (beacon.validate() != 0) {
                return beacon.validate();
            }

            // Each field compared with ApiConstants.failureCode counts as unset; the label
            // appended is the one written here.
            if (beacon.getMinor() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID TX POWER";
            }
            /**
             * Check fot Advertising Interval
             */
            if (beacon.getChannel() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID ADVERTISING INTERVAL";
            }
            /**
             * Check beacon status
             */
            if (beacon.getPriority() ==
                    ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID STATUS";
            }
            /**
             * Check beacon delay
             */
            if (beacon.getDelay() <
                    0) {
                errors = errors + "||" + "INVALID BEACON TYPE";
            }
            /**
             * Check beacon range RSSI
             */
            if (beacon.getTxPower() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID RANGE RSSI";
            }
            /**
             * Check beacon capability
             */
            if (beacon.getRetries() ==
                    ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID CAPABILITY";
            }
            /**
             * Check for ShortId
             */
            if (beacon.getOffset() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID Short ID";
            }
            /**
             * Check for Beacon Slot Number
             */
            if (beacon.getMajor() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID SLOT NO";
            }
            /**
             * check for beacon Device ID
             */
            if (beacon.getTimeout() == ApiConstants.failureCode) {
                errors = errors + "||" + "INVALID DEVICE ID";
            }

        }

        // An empty string means no check appended anything.
        if (TextUtils.isEmpty(errors)) {
            return 0;
        }
        LogBridge.e(TAG, errors);

        // Every collected failure maps to the single code 610; the detail is only in the log.
        return 610;

    }

    /**
     * This method wraps a beacon object in a new beacon array list and sets it
     * 
     * @param beacon WiseCloudBeacon object
     * @return 0 when the beacon is valid, else an error code
     */

    public int setBeacon(WiseCloudBeacon beacon) {
        // A single beacon replaces any list set earlier rather than being appended to it.
        ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>(1);
        beacons.add(beacon);
        return setBeacons(beacons);
    }

    /**
     * This method sets beacon array list in class object and validates beacons
     * 
     * @param beacons List of beacon objects.
     * @return Success code, when beacons are set.
     * @return Error code, when beacons or beacon parameters are wrong / invalid /
     *         incorrect
     */

    public int setBeacons(ArrayList<WiseCloudBeacon> beacons) {
        // The list is stored before validation, so an invalid list still stays set and getBeacons
        // returns it.
        this.beacons = beacons;
        return validateBeacons();
    }

    /**
     * This method returns the opGroup id of the request
     * 
     * @return Group ID
     */
    @Override
    public int getGroupId() {
        // The fallback group 156 is used whenever the inherited operation id is zero or negative.
        if (super.getOperationId() <= 0) {

            return 156;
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

        // Beacons are validated first, and their logged errors are kept apart from token and phone
        // errors below.
        int beaconErrors = validateBeacons();

        // Validate Token
        if (TextUtils.isEmpty(getToken())) {

            errors = errors + "||" + "INVALID TOKEN";
        }

        // Validate Phone ID
        if (getPhoneId() == ApiConstants.failureCode) {

            errors = errors + "||" + "INVALID PHONE ID";
        }

        // Both the beacon result and the token and phone checks must pass to return 0.
        if (TextUtils.isEmpty(errors) && beaconErrors == 0) {
            return 0;
        }

        Log.e(TAG, errors);
        // Same code as validateBeacons, so callers can't tell beacon errors from token or phone
        // errors.
        return 610;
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
