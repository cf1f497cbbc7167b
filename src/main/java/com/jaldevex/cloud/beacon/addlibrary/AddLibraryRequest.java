package com.jaldevex.cloud.beacon.addlibrary;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * <p>Use this class to pass beacon meshes into the beacon library.</p>
 */

public class AddLibraryRequest extends CloudRequest {

	private static String logTag = "WiseCloudAddBeaconToLibraryRequest";

	
	/**
	 * Collects every failed check into one log line and returns 601; a beacon whose own validate()
	 * fails short-circuits with that beacon's code instead.
	 */
	private int validateBeacons(){
		String errStr = "";
		
		// An empty or null list is an error, but the loop below still runs on an empty list
		// without effect.
		if(getBeacons() == null || getBeacons().size() == 0){
			errStr += "||INVALID BEACON ARRAY LIST";
		}
		
		if(beacons != null){
			for(WiseCloudBeacon beacon : beacons){
				// Each beacon's own validate() result is returned as is, so callers can see codes
				// other than 601 here.
				if(beacon.validate() != 0){
					return beacon.validate();
				}
				
				if(beacon.getOffset() == ApiConstants.failureCode){
					errStr += "||INVALID LIBRARY BEACON MESH ID";
				}
			}
		}
		
		if(TextUtils.isEmpty(errStr)){
			return 0;
		} else {
			LogBridge.e(logTag, errStr);
			return 601;
		}
	}
	
	/**
	 * Set a single beacon.
	 * @param beacon beacon
	 * @return error code, 0 if valid
	 */
	public int setBeacon(WiseCloudBeacon beacon){
		// A single beacon is wrapped in a one-element list so both setters share one validation
		// path.
		ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>(1);
		beacons.add(beacon);
		return setBeacons(beacons);
	}
	
	/**
	 * Set array list of beacons.
	 * @param beacons Array List of beacons
	 * @return error code, 0 if valid
	 */
	public int setBeacons(ArrayList<WiseCloudBeacon> beacons){
		// The list is stored even when validation fails; the return code is the only signal of
		// rejection.
		this.beacons = beacons;
		return validateBeacons();
	}
	
	@Override
	public int getGroupId(){		
		// With no operation id set, 151 is used as the group id for this request.
		if(super.getOperationId() <= 0){
			return 151;
		} else {
			return super.getGroupId();
		}
	}		
		
	public ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	
	/**
	 * Get beacons
	 * @return Array List of beacons
	 */
	public ArrayList<WiseCloudBeacon> getBeacons() {
		return beacons;
	}

	/**
	 * Validate request parameters.
	 * @return error code, 0 if valid
	 */
	@Override
	public int validateSubOrganization(){
		String errStr = "";
		
		// The beacon result is kept aside so the token and phone checks still log; any beacon
		// failure still yields 601 here.
		int rc = validateBeacons();
		
		
		if(TextUtils.isEmpty(getToken())){
			errStr += "||INVALID TOKEN";
		}
		
		if(getPhoneId() == ApiConstants.failureCode){
			errStr += "||INVALID PHONE ID";
		}
		
		if(!TextUtils.isEmpty(errStr) || rc != 0){
			LogBridge.e(logTag, errStr);
			return 601;
		} else {
			return 0;
		}
	}
	
	public WiseCloudBeacon beacon;
	public WiseCloudBeacon getBeacon() {
		return beacon;
	}
}
