package com.jaldevex.cloud.beacon.battery;

import android.text.TextUtils;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * <p>Request the battery status of one or more beacons.</p>
 */

public class BatteryStatusRequest extends CloudRequest {

	private static String logTag = "WiseCloudBeaconBatteryStatusRequest";
	
	/**
	 * Returns 0 when the list is non-empty and no beacon has a timeout of -1, else logs and
	 * returns 601.
	 */
	private int validateBeacons(){
		String errStr = "";
		
		if(getBeacons() == null || getBeacons().size() == 0){
			errStr += "||INVALID BEACON ARRAY LIST";
		}
		
		if(beacons != null){
			for(WiseCloudBeacon beacon : beacons){
				// Only the timeout is checked here; no per-beacon validate() call is made for
				// battery status.
				if(beacon.getTimeout() == -1){
					errStr += "||INVALID DEVICE ID";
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
		// A single beacon goes through setBeacons() so it gets the same validation.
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
		this.beacons = beacons;
		return validateBeacons();
	}
	
	@Override
	public int getGroupId(){		
		if(super.getOperationId() <= 0){
			// With no operation id set, 157 is used as the group id.
			return 157;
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
		
		// Beacon failures report 601 from this call but are folded into 602 by this method.
		int rc = validateBeacons();
		
		
		if(TextUtils.isEmpty(getToken())){
			errStr += "||INVALID TOKEN";
		}
		
		if(getPhoneId() == ApiConstants.failureCode){
			errStr += "||INVALID PHONE ID";
		}
		
		if(!TextUtils.isEmpty(errStr) || rc != 0){
			LogBridge.e(logTag, errStr);
			return 602;
		} else {
			return 0;
		}
	}
}
