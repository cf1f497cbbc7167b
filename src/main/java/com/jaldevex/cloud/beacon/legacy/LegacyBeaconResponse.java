/*
 * Reuses AddLibraryResponse as a separate type whose constructor only passes the response JSON to
 * the parent.
 */
package com.jaldevex.cloud.beacon.legacy;

import com.jaldevex.cloud.beacon.addlibrary.AddLibraryResponse;

import org.json.JSONObject;

public class LegacyBeaconResponse extends AddLibraryResponse{
	
	public LegacyBeaconResponse(JSONObject responseJson) {
		super(responseJson);
	}
	
}
