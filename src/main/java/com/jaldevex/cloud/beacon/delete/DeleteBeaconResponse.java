/*
 * Response that passes its JSON to ApiResponse and carries one BeaconIdentifier, a
 * default-constructed instance at creation, so getBeacon returns a value until setBeacon replaces
 * it.
 */
package com.jaldevex.cloud.beacon.delete;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.beacon.BeaconIdentifier;

import org.json.JSONObject;

public class DeleteBeaconResponse extends ApiResponse{

	private static String responseTag = "WiseCloudDeleteBeaconRespose";
	BeaconIdentifier beacon = new BeaconIdentifier(); 
	public DeleteBeaconResponse(JSONObject response) {
		super(response);
		
	}
	
	public void setBeacon(BeaconIdentifier deletedBeacon) {
		this.beacon = deletedBeacon;
	}
	
	public BeaconIdentifier getBeacon() {
		return beacon;
	}

}
