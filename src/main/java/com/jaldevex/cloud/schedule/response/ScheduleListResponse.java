/*
 * Holds a count and a WifiConfiguration list next to the JSON passed to ApiResponse; the
 * constructor sets neither, so both come only from their setters.
 */
package com.jaldevex.cloud.schedule.response;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule5.WifiConfiguration;

import java.util.List;

import org.json.JSONObject;

public class ScheduleListResponse extends ApiResponse {

	/**
	 * Set independently of the list, so it need not equal workspaces.size(), and it stays 0 if
	 * never set.
	 */
	private int count;
	private List<WifiConfiguration> workspaces;
	
	public ScheduleListResponse(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void setWorkspaces(List<WifiConfiguration> workspaces) {
		this.workspaces = workspaces;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public List<WifiConfiguration> getWorkspaces() {
		return workspaces;
	}

}
