package com.jaldevex.cloud.beacon.configure;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;

import java.util.ArrayList;

/**
 * <p>Use this class to send configuration attributes to beacons.</p>
 */

public class ConfigureRequest extends CloudRequest{

	private static String logTag = "WiseCloudConfigureBeaconRequest";
	
	/**
	 * Each field compared against failureCode adds its own message, so one beacon can report
	 * several faults in one log line.
	 */
	private int validateBeacons(){
		String errStr = "";
		
		if(beacons == null || beacons.size() == 0){
			errStr += "||INVALID BEACON ARRAY LIST";
		}
		
		if(beacons != null){
			for(WiseCloudBeacon beacon : beacons){
				// A nonzero validate() result returns at once, skipping the field checks and later
				// beacons.
				if(beacon.validate() != 0){
					return beacon.validate();
				}
				
				if(beacon.getChannel() == ApiConstants.failureCode){
					errStr += "||INVALID ADVERTISING INTERVAL";
				}
				
				if(beacon.getPriority() == ApiConstants.failureCode){
					errStr += "||INVALID STATUS";
				}
				
				if(beacon.getDelay() == ApiConstants.failureCode){
					errStr += "||INVALID BEACON TYPE";
				}
				
				if(beacon.getTxPower() == ApiConstants.failureCode){
					errStr += "||INVALID RANGE RSSI";
				}
				
				if(beacon.getRetries() == ApiConstants.failureCode){
					errStr += "||INVALID CAPABILITY";
				}
				
				if(beacon.getOffset() == ApiConstants.failureCode){
					errStr += "||INVALID Short ID";
				}
				
				if(beacon.getMajor() == ApiConstants.failureCode){
					errStr += "||INVALID SLOT NO";
				}
				
				if(beacon.getTimeout() == ApiConstants.failureCode){
					errStr += "||INVALID DEVICE ID";
				}
			}
		}
		
		if(TextUtils.isEmpty(errStr)){
			return 0;
		} else {
			LogBridge.e(logTag, errStr);
			// All field failures share 603, the same code validateSubOrganization() returns.
			return 603;
		}
	}
	
	/**
	 * Set a single beacon.
	 * @param beacon beacon
	 * @return error code, 0 if valid
	 */
	public int setBeacon(WiseCloudBeacon beacon){
		// A single beacon is wrapped in a one-element list to reuse setBeacons() validation.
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
			// With no operation id set, 154 is used as the group id.
			return 154;
		} else {
			return super.getGroupId();
		}
	}		
		
	ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	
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
		
		int rc = validateBeacons();
		
		
		if(TextUtils.isEmpty(getToken())){
			errStr += "||INVALID TOKEN";
		}
		
		// Compares against -1 directly rather than ApiConstants.failureCode.
		if(getPhoneId() == -1){
			errStr += "||INVALID PHONE ID";
		}
		
		if(!TextUtils.isEmpty(errStr) || rc != 0){
			// Logs through android.util.Log rather than LogBridge.
			Log.e(logTag, errStr);
			return 603;
		} else {
			return 0;
		}
	}

	// Names the app uses: the operation id, and adding one beacon to the list.
	public void setOperationType(int operationType) {
		setOperationId(operationType);
	}

	public int getOperationType() {
		return getOperationId();
	}

	public void addBeacon(WiseCloudBeacon beacon) {
		beacons.add(beacon);
	}
}
