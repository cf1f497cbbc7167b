/*
 * Collects Workspace entries for a list response next to the JSON passed to ApiResponse; count is
 * set separately and is never derived from the list.
 */
package com.jaldevex.cloud.workspace.list;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkspaceListResponse extends ApiResponse {
	
	List<Workspace> workspaces;
	int count = 0;
	
	public WorkspaceListResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	/**
	 * Ignores null and creates the list lazily, so getWorkspaces returns null until a workspace is
	 * added or a list is set; after setWorkspaces, additions go into the caller's list.
	 */
	public void addWorkspace(Workspace workspace) {
		if(workspace == null) {
			return;
		}
		if(workspaces == null) {
			workspaces = new ArrayList<>();
		}
		workspaces.add(workspace);
	}
	

	public void setWorkspaces(List<Workspace> workspaces) {
		this.workspaces = workspaces;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public List<Workspace> getWorkspaces() {
		return workspaces;
	}
	
	
	
	

}
