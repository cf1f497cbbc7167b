/*
 * Response holding one page of alerts, parsed into an ApiResponse from a JSONObject, with the
 * count and offset the setters supply; the list starts empty and setAlerts replaces it with the
 * caller's own list.
 */
package com.jaldevex.cloud.report.alert;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudAlert;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlertList extends ApiResponse {
	int count;
	int offset;
	ArrayList<WiSeCloudAlert> alerts = new ArrayList<WiSeCloudAlert>();
	
	public AlertList(JSONObject obj) {
		super(obj);
	}

	public void setAlerts(ArrayList<WiSeCloudAlert> alerts) {
		this.alerts = alerts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public ArrayList<WiSeCloudAlert> getAlerts() {
		return alerts;
	}

	public int getCount() {
		return count;
	}

	public int getOffset() {
		return offset;
	}
	
}
