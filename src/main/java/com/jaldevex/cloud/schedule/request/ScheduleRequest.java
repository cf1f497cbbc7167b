/*
 * Carries a list of WifiConfiguration workspaces as a cloud request and reports group id 182 until
 * a positive operation id is set.
 */
package com.jaldevex.cloud.schedule.request;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.schedule5.WifiConfiguration;

import java.util.List;

public class ScheduleRequest extends CloudRequest{
	private static final String REQUEST_NAME = "WiseCloudAddOrEditScheduleRequest";

	/**
	 * Null until setWorkspaces is called; the list reference is stored as given.
	 */
	private List<WifiConfiguration> workspaces;

	public void setWorkspaces(List<WifiConfiguration> workspaces) {
		this.workspaces = workspaces;
	}
	
	@Override
	public int getGroupId() {
		if(super.getOperationId() <= 0) {
			return 182;
		}
		return super.getGroupId();
	}

	public List<WifiConfiguration> getWorkspaces() {
		return workspaces;
	}
}
