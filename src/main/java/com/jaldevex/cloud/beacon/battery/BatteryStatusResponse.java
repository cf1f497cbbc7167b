package com.jaldevex.cloud.beacon.battery;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response from beacon battery status API.
 */
public class BatteryStatusResponse extends ApiResponse {

	/**
	 * Starts empty so getBeacons() has a list before any response data is set.
	 */
	ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	
	public BatteryStatusResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Set beacons with updated data.
	 * @param beacons Array List of beacons
	 */
	public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
		// Replaces the whole list by reference.
		this.beacons = beacons;
	}
	
	/**
	 * Get beacons with updated data.
	 * @return Array List of beacons
	 */
	public ArrayList<WiseCloudBeacon> getBeacons() {
		return beacons;
	}
}
