package com.jaldevex.cloud.beacon.addlibrary;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.configure.ConfigureResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response from beacon add library API, contains info on added beacons.
 */
public class AddLibraryResponse extends ApiResponse {

	/**
	 * Starts empty so getResults() has a list before setResults() is called.
	 */
	ArrayList<ConfigureResponse.BeaconEntry> entries = new ArrayList<ConfigureResponse.BeaconEntry>();
	
	public AddLibraryResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Set beacon entries
	 * @param entries Array List of beacon entries
	 */
	public void setResults(ArrayList<ConfigureResponse.BeaconEntry> entries) {
		// The list is stored by reference and may be replaced with null.
		this.entries = entries;
	}
	
	/**
	 * Get beacon entries
	 * @return Array List of beacon entries
	 */
	public ArrayList<ConfigureResponse.BeaconEntry> getResults() {
		return entries;
	}

	public ArrayList<ConfigureResponse.BeaconEntry> getBeaconResults() {
		return getResults();
	}
}
