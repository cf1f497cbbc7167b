/*
 * Workspace list request that falls back to OPERATION_WORKSPACE_LIST as its operation id and 135
 * as its group id while the inherited operation id is zero or below.
 */
package com.jaldevex.cloud.workspace.list;

import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ErrorCodes;
import com.jaldevex.cloud.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceListRequest extends CloudRequest{
	
	/**
	 * Starts as an empty list, not null, though setWorkspaces can still replace it with null.
	 */
	List<Workspace> workspaces = new ArrayList<>();

	public void setWorkspaces(List<Workspace> workspaces) {
		this.workspaces = workspaces;
	}
	
	@Override
	public int getOperationId() {
		if(super.getOperationId() <= 0) {
			return ErrorCodes.OPERATION_WORKSPACE_LIST;
		}
		return super.getOperationId();
	}

	@Override
	public int getGroupId() {
		// Checks super.getOperationId, so the default returned by the override above does not hide
		// an unset id here.
		if(super.getOperationId() <= 0) {
			return 135;
		}
		return super.getGroupId();
	}

	public List<Workspace> getWorkspaces() {
		return workspaces;
	}
	
	
	
	
}
