/*
 * Edit-device reply that reuses AddDeviceResponse unchanged. toString copies the parent's string
 * through a StringBuilder and adds nothing.
 */
package com.jaldevex.cloud.device.edit;

import com.jaldevex.cloud.device.request.AddDeviceResponse;

import org.json.JSONObject;

public class EditDeviceResponse extends AddDeviceResponse {

	public EditDeviceResponse(JSONObject json) {
		super(json);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		return builder.toString();
	}
	

}
