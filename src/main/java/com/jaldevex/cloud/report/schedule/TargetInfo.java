/*
 * Response wrapping one DeviceStatus target; the target is null until setTarget is called, and the
 * JSONObject goes straight to ApiResponse.
 */
package com.jaldevex.cloud.report.schedule;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.DeviceStatus;

import org.json.JSONObject;

public class TargetInfo extends ApiResponse {
	private DeviceStatus target;

	public TargetInfo(JSONObject obj) {
		super(obj);
	}

	public void setTarget(DeviceStatus target) {
		this.target = target;
	}

	public DeviceStatus getTarget() {
		return target;
	}
}
