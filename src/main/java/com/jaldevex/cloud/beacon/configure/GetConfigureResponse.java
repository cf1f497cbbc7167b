package com.jaldevex.cloud.beacon.configure;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response from beacon get configure API, configuration for requested beacons within list.
 */
public class GetConfigureResponse extends ApiResponse {

	/**
	 * Starts empty so getBeacons() has a list before any response data is set.
	 */
	ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	/**
	 * Set apart from the list, so it need not match beacons.size().
	 */
	int count;
	
	public GetConfigureResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Set beacons config
	 * @param beacons Array List of beacons
	 */
	public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
		this.beacons = beacons;
	}
	
	/**
	 * Set beacons count
	 * @param count count of beacons
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Get beacon entries
	 * @return Array List of beacon entries
	 */
	public ArrayList<WiseCloudBeacon> getBeacons() {
		return beacons;
	}
	
	/**
	 * Get beacons count
	 * @return count of beacons
	 */
	public int getCount() {
		return count;
	}
	
	
}
