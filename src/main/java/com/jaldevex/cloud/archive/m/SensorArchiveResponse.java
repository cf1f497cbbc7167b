/*
 * Carries a total count and a list of ArchiveFilter values as the sensors of an ApiResponse built
 * from JSON, with both set only through the setters.
 */
package com.jaldevex.cloud.archive.m;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class SensorArchiveResponse extends ApiResponse {
	/**
	 * Starts at ApiConstants.failureCode until setTotalCount is called, while sensors stays null
	 * until setSensors is called.
	 */
	int totalCount = ApiConstants.failureCode;
	ArrayList<ArchiveFilter> sensors;

	public SensorArchiveResponse(JSONObject json) {
		super(json);
	}

	public void setSensors(ArrayList<ArchiveFilter> sensors) {
		this.sensors = sensors;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<ArchiveFilter> getSensors() {
		return sensors;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
