/*
 * Carries archived beacons and a total count for a JSON reply. The JSON goes to ApiResponse, while
 * the list and total start empty and zero until set.
 */
package com.jaldevex.cloud.archive.beacon.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class BeaconsResponse extends ApiResponse {
	
	int total = 0;
	ArrayList<WiSeCloudArchiveBeacon> beacons = new ArrayList<>();
	
	public BeaconsResponse(JSONObject response) {
		super(response);
	}
	
	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setBeacons(ArrayList<WiSeCloudArchiveBeacon> beacons) {
		this.beacons = beacons;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<WiSeCloudArchiveBeacon> getBeacons() {
		return beacons;
	}
	
	public int getTotal() {
		return total;
	}

}
