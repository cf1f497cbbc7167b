package com.jaldevex.cloud.beacon.datalog;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import org.json.JSONObject;

/**
 * Response from beacon data log API.
 */
public class DataLogResponse extends ApiResponse {

	/**
	 * Starts with a new beacon so getBeacon() has a value before setBeacon() is called.
	 */
	WiseCloudBeacon beacon = new WiseCloudBeacon();

	public DataLogResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Set beacon
	 * @param beacon beacon
	 */
	public void setBeacon(WiseCloudBeacon beacon){
		// Replaces the beacon by reference; null is accepted.
		this.beacon = beacon;
	}

	/**
	 * Get beacon
	 * @return WiseCloudBeacon
	 */
	public WiseCloudBeacon getBeacon() {
		return beacon;
	}

}
