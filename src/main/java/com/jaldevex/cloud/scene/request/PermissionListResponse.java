/*
 * Carries the feature permissions parsed from a server reply; the list starts empty.
 */
package com.jaldevex.cloud.scene.request;

import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.model.WiSeCloudFeaturePermission;

import java.util.ArrayList;

import org.json.JSONObject;

public class PermissionListResponse extends ApiResponse{

	private ArrayList<WiSeCloudFeaturePermission> permissions = new ArrayList<WiSeCloudFeaturePermission>();
	
	public PermissionListResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	public void addPermission(WiSeCloudFeaturePermission permission)
	{
		this.permissions.add(permission);
	}
	
	public void setPermissions(ArrayList<WiSeCloudFeaturePermission> rooms)
	{
		// Stores the given list itself, so later changes by the caller or by addPermission show up
		// on both sides.
		this.permissions = rooms;
	}
	
	public ArrayList<WiSeCloudFeaturePermission> getPermissions()
	{
		return permissions;
	}
}
