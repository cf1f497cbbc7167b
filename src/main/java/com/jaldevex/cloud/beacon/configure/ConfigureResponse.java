package com.jaldevex.cloud.beacon.configure;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.ErrorInfo;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response from beacon configure API, contains configuration info.
 */
public class ConfigureResponse extends ApiResponse {

	/**
	 * Starts empty so getEntries() has a list before setEntries() is called.
	 */
	ArrayList<BeaconEntry> entries = new ArrayList<BeaconEntry>();
	
	/**
	 * Pairs a beacon with the ErrorInfo returned for it; non-static, so each instance belongs to a
	 * ConfigureResponse.
	 */
	public class BeaconEntry{
		
		public BeaconEntry(WiseCloudBeacon beacon, ErrorInfo config){
			this.beacon = beacon;
			this.config = config;
		}
		
		WiseCloudBeacon beacon;
		public WiseCloudBeacon getBeacon() {
			return beacon;
		}
		public void setBeacon(WiseCloudBeacon beacon) {
			this.beacon = beacon;
		}
		public void setConfig(ErrorInfo config) {
			this.config = config;
		}
		public ErrorInfo getError() {
			return getConfig();
		}

		public ErrorInfo getConfig() {
			return config;
		}
		ErrorInfo config;
	}
	
	public ConfigureResponse(JSONObject response) {
		super(response);
	}

	/**
	 * Set beacon entries
	 * @param entries Array List of beacon entries
	 */
	public void setEntries(ArrayList<BeaconEntry> entries) {
		this.entries = entries;
	}
	
	/**
	 * Get beacon entries
	 * @return Array List of beacon entries
	 */
	public ArrayList<BeaconEntry> getEntries() {
		return entries;
	}
}
