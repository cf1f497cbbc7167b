/*
 * Wraps a response's JSON in ApiResponse and carries a WifiConfiguration list that is filled only
 * through setWorkspaces.
 */
package com.jaldevex.cloud.schedule.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.schedule5.WifiConfiguration;

import java.util.List;

import org.json.JSONObject;

public class ScheduleWorkspacesResponse extends ApiResponse {

	/**
	 * Stays null until set, because the constructor only passes the JSON on to ApiResponse.
	 */
	private List<WifiConfiguration> workspaces;
	
	public ScheduleWorkspacesResponse(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void setWorkspaces(List<WifiConfiguration> workspaces) {
		this.workspaces = workspaces;
	}
	
	public List<WifiConfiguration> getWorkspaces() {
		return workspaces;
	}

}
