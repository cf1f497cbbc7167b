/*
 * Response describing an alert report by name, level, timestamp, priority and expiry, plus the
 * WiSeCloudAlert entries it holds. The list starts empty and setAlerts replaces it with the
 * caller's own list.
 */
package com.jaldevex.cloud.report.viewport;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudAlert;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlertReport extends ApiResponse {
	String name;
	int level;
	long timestamp;
	int priority;
	long expiry;
	ArrayList<WiSeCloudAlert> alerts = new ArrayList<WiSeCloudAlert>();

	/**
	 * Starts at -1 rather than 0, so getCount returns -1 until setCount is called, while a
	 * reported count of zero reads as 0.
	 */
	int count = -1;

	public AlertReport(JSONObject obj) {
		super(obj);
	}

	public void setAlerts(ArrayList<WiSeCloudAlert> alerts) {
		this.alerts = alerts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public ArrayList<WiSeCloudAlert> getAlerts() {
		return alerts;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getPriority() {
		return priority;
	}

	public long getExpiry() {
		return expiry;
	}
}
