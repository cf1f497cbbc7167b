/*
 * Response that passes its JSON to ApiResponse and carries a list of BeaconIdentifier values,
 * which starts empty rather than null and is replaced whole by setBeacons.
 */
package com.jaldevex.cloud.beacon.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.BeaconIdentifier;

import java.util.ArrayList;

import org.json.JSONObject;

public class BulkDeleteBeaconResponse extends ApiResponse{

	ArrayList<BeaconIdentifier> beacons = new ArrayList<BeaconIdentifier>();
	
	public BulkDeleteBeaconResponse(JSONObject response) {
		super(response);

	}
	public void setBeacons(ArrayList<BeaconIdentifier> beacons) {
		this.beacons = beacons;
	}
	public ArrayList<BeaconIdentifier> getBeacons() {
		return beacons;
	}

}
