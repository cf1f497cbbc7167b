/*
 * Response that passes its JSON to ApiResponse and carries a list of WiseCloudBeacon values, empty
 * by default, plus a count.
 */
package com.jaldevex.cloud.beacon.listen.get;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetBeaconDeviceListenResponse extends ApiResponse {

	ArrayList<WiseCloudBeacon> beacons = new ArrayList<WiseCloudBeacon>();
	/**
	 * Defaults to 0 and is set apart from the list, so it need not equal getBeacons().size().
	 */
	int count;

	public GetBeaconDeviceListenResponse(JSONObject response) {
		super(response);
	}

	public void setBeacons(ArrayList<WiseCloudBeacon> beacons) {
		this.beacons = beacons;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<WiseCloudBeacon> getBeacons() {
		return beacons;
	}

	public int getCount() {
		return count;
	}

}
