/*
 * Reuses GetAllDevicesResponse unchanged, passing the JSON reply straight to its constructor.
 */
package com.jaldevex.cloud.archive.devices;

import com.jaldevex.cloud.device.query.GetAllDevicesResponse;

import org.json.JSONObject;

public class DevicesResponse extends GetAllDevicesResponse {

	public DevicesResponse(JSONObject response) {
		super(response);
	}
}
