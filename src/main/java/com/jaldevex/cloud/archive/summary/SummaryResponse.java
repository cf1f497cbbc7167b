/*
 * Holds DeviceSession items with a total and a score for a JSON reply. The constructor only passes
 * the JSON to ApiResponse, and the setters fill the rest.
 */
package com.jaldevex.cloud.archive.summary;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.device.state.DeviceSession;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class SummaryResponse extends ApiResponse {
	
	/**
	 * Reads as ApiConstants.failureCode until setScore is called.
	 */
	double score = ApiConstants.failureCode;
	int total;
	ArrayList<DeviceSession> items = new ArrayList<DeviceSession>();
	
	public SummaryResponse(JSONObject response) {
		super(response);
	}
	
	public void setScore(double score) {
		this.score = score;
	}
	
	public void setItems(ArrayList<DeviceSession> items) {
		this.items = items;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	public int getTotal() {
		return total;
	}
	
	public double getScore() {
		return score;
	}
	
	public ArrayList<DeviceSession> getItems() {
		return items;
	}

}
